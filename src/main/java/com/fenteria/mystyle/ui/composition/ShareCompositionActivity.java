/*
 * Screen where the user edits a remark before sharing a composition to their own home page.
 * onCreate inflates the layout, then initViews reads the "songName" and "nickName" extras and
 * prefills the remark, naming the song only when songName is non-empty. The share button returns
 * the cleaned remark and an empty "tags" extra with RESULT_OK and finishes. The back key and every
 * click first hide the soft keyboard.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

/***
 * 分享作品到我的主页前编辑分享语的界面
 */
public final class ShareCompositionActivity extends AbsBaseActivity implements
		android.view.View.OnClickListener {

	private TextView shareButton;
	private EditText remarkEdit;
	private ImageView imageView;
	/**
	 * Taken from the application context when the field is set up, so it does not depend on this
	 * activity's window.
	 */
	private InputMethodManager inputMethodManager = (InputMethodManager) MApplication
			.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	private String songName;

	private void initViews() {
		songName = this.getIntent().getStringExtra("songName");
		nickName = this.getIntent().getStringExtra("nickName");
		
		imageView = (ImageView) findViewById(R.id.image);
		shareButton = (TextView) findViewById(R.id.rightButton);
		remarkEdit = (EditText) findViewById(R.id.remarkValue);
		((TextView) findViewById(R.id.title)).setText("分享到我的主页");
		shareButton.setText("分享");
		// With a non-empty songName the prefilled remark quotes the title in 《》; otherwise it uses
		// the same text without a title.
		if (songName != null && songName.length() != 0) {
			remarkEdit.setText("我分享了" + nickName
					+ "的#演唱汇#最新力作《" + songName
					+ "》，史上最好玩K歌交友神器，指尖上的演唱会，有歌有乐有滋味！");
		} else {
			remarkEdit
					.setText("我分享了" + nickName
							+ "的#演唱汇#最新力作，史上最好玩K歌交友神器，指尖上的演唱会，有歌有乐有滋味！");
		}
	}
	
	/*** 注册监听器 */
	private void bindListeners() {
		imageView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		remarkEdit.setOnEditorActionListener(new EnterKeyListener(this));
	}
	
	/*** 用户点击确定按钮*/
	private void submitShare() {
		// Newlines become spaces and the ends are trimmed, e.g. "a\nb \n" gives "a b  " and then
		// "a b".
		String remark = remarkEdit.getText().toString()
				.replace("\n", " ").trim();
		String tags = "";
		Intent intent = new Intent();
		intent.putExtra("remark", remark);
		intent.putExtra("tags", tags);
		// ShareMenuClickListener starts this screen with request code 8, so the result comes back
		// under that code.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		inputMethodManager.hideSoftInputFromWindow(remarkEdit.getWindowToken(),
				0);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		inputMethodManager.hideSoftInputFromWindow(remarkEdit.getWindowToken(),
				0);
		// Only the right button submits; any other click, including the image, just hides the
		// keyboard.
		switch (v.getId()) {
		case R.id.rightButton:
			submitShare();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_composition);
		initViews();
		bindListeners();
	}
	
	private String nickName;
}
