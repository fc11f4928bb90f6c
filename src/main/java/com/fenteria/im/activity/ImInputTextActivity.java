package com.fenteria.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

/**
 * Edits one text (a group name, a description, a join request, a nickname ...). Extras: "title",
 * "text" (the current value), "minLines", "maxLength" or "maxLength2" (0 = no limit). The confirm
 * button returns RESULT_OK with "text" (trimmed) and "isChange" (whether it differs from the given
 * text).
 */
public final class ImInputTextActivity extends AbsBaseActivity implements View.OnClickListener {

	InputMethodManager inputMethodManager;
	EditText editText;
	private String oldText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_input_text);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title_text)).setText(intent.getStringExtra("title"));
		findViewById(R.id.title_rightButton1).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.txt_editinfo);
		oldText = intent.getStringExtra("text");
		int maxLength = intent.getIntExtra("maxLength", intent.getIntExtra("maxLength2", 0));
		if (maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		editText.setMinLines(intent.getIntExtra("minLines", 1));
		if (oldText != null) {
			editText.setText(oldText);
			editText.setSelection(editText.getText().length());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		editText.postDelayed(new ShowKeyboardTask(this), 300);
	}

	@Override
	public void onClick(View v) {
		String text = editText.getText().toString().trim();
		Intent data = new Intent();
		data.putExtra("text", text);
		data.putExtra("isChange", !text.equals(oldText == null ? "" : oldText.trim()));
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		setResult(RESULT_OK, data);
		setActive(true);
		finish();
	}
}
