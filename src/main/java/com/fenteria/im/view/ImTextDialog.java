/*
 * Styled dialog with a title, an avatar, a message, a text field and two buttons, whose content
 * area is sized to 85% of the screen width. Each button listener is wrapped together with the
 * dialog in PositiveButtonListener or NegativeButtonListener. The listener setters return the
 * dialog so calls can be chained.
 */
package com.fenteria.im.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.ImageLoader;

public class ImTextDialog extends Dialog {

	private TextView messageText;
	private Button negativeButton;
	private Button positiveButton;
	private TextView titleText;
	private EditText inputText;
	private ImageView avatar;

	public ImTextDialog(Context context) {
		super(context, R.style.im_dialog);
		init();
	}

	private void init() {
		View dialogView = View.inflate(getContext(), R.layout.dialog_imtextmod, null);
		setContentView(dialogView);
		titleText = (TextView) dialogView.findViewById(R.id.prompt_id);
		// These lookups use Dialog.findViewById, which searches the content view set above, so
		// setContentView must run before them.
		avatar = (ImageView) findViewById(R.id.user_image_id);
		messageText = (TextView) findViewById(R.id.prompt_message_id);
		inputText = (EditText) findViewById(R.id.qrshoukuanedit_id);
		positiveButton = (Button) findViewById(R.id.positive_button_id);
		negativeButton = (Button) findViewById(R.id.negative_button_id);
		LinearLayout contentView = (LinearLayout) findViewById(R.id.content_id);
		DisplayMetrics display = getContext().getResources().getDisplayMetrics();
		// Width example: a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px, while the height
		// wraps the content.
		contentView.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.widthPixels * 0.85),
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public Dialog setPositiveListener(android.view.View.OnClickListener l) {
		positiveButton.setOnClickListener(new PositiveButtonListener(this, l));
		return this;
	}

	public String getInputText() {
		// Leading and trailing whitespace is removed, so input of only spaces yields an empty
		// string.
		return inputText.getText().toString().trim();
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public Dialog setNegativeListener(android.view.View.OnClickListener l) {
		negativeButton.setOnClickListener(new NegativeButtonListener(this, l));
		return this;
	}

	public void loadAvatar(String url) {
		ImageLoader.display(avatar,
				ImageUrlUtils.ensureAbsoluteUrl(url),
				R.drawable.default_avatar);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

}
