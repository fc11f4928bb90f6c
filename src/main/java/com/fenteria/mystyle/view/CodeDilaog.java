/*
 * Shows a modal dialog with a single text field and a confirm button, sized to most of the screen
 * width. Callers read the trimmed text with getContent and attach their own confirm action with
 * setPositiveButton; closing the dialog also hides the soft keyboard.
 */
package com.fenteria.mystyle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;

public class CodeDilaog extends Dialog {

	private EditText content;
	private TextView TextViewOk;
	private Context mContext;

	public CodeDilaog(Context context) {
		super(context, R.style.alert_dialog);
		mContext = context;
		init();
	}

	private void init() {
		View contentView = View.inflate(getContext(), R.layout.dialog_code,
				null);
		setContentView(contentView);

		content = (EditText) findViewById(R.id.tv_content);

		TextViewOk = ((TextView) findViewById(R.id.btn_pos));

		LinearLayout layout = (LinearLayout) findViewById(R.id.dialog_layout_parent);
		// Width is 85% of the screen, e.g. 918 px on a 1080 px wide display; height follows the
		// content.
		FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(
				(int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(parmas);
	}

	public String getContent() {
		return content.getText().toString().trim();
	}

	public void setContent(String text) {
		content.setText(text);
	}

	/**
	 * The wrapper tolerates a null listener. The dialog does not dismiss itself on click, and
	 * returning this allows chaining with show().
	 */
	public Dialog setPositiveButton(final View.OnClickListener listener) {
		TextViewOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden through the text field's window token before super.dismiss()
		// removes the window.
		InputMethodManager im = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(content.getWindowToken(), 0);
		super.dismiss();

	}
}
