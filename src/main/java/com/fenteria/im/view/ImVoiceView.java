/*
 * Builds a chat voice-message bubble inside this RelativeLayout. The constructor inflates a left
 * or right layout chosen by type, gives the bubble a fixed size and places it below the view with
 * id txtName. Afterwards setLevel swaps the icon frame, setText shows the duration and
 * setMaxSecond widens the icon and the bubble according to a length in seconds.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.DipUtil;

/**
 * IM voice view.
 */
public final class ImVoiceView extends RelativeLayout {

	private TextView textView;
	private ImageView imageView;
	
	private int type;
	private int level = 3;
	
	public ImVoiceView(Context context, int type) {
		super(context);
		this.type = type;
		init();
	}
	
	private void init() {
		// Starts at 90 x 36 dip; setMaxSecond later replaces the width while the height stays 36
		// dip.
		LayoutParams params = new LayoutParams(DipUtil.getIntDip(90), DipUtil.getIntDip(36));
		// Type 0 inflates the left-hand layout and type 1 the right-hand one.
		switch (type) {
		case 0:
			View.inflate(getContext(), R.layout.item_im_chat_content_voice_left, this);
			break;
			
		case 1:
			View.inflate(getContext(), R.layout.item_im_chat_content_voice_right, this);
			break;
		}
		
		// Both lookups rely on the inflated layout containing views with ids imageView and
		// textView.
		imageView = (ImageView) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		
		setId(R.id.content);
		params.addRule(RelativeLayout.BELOW, R.id.txtName);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(params);
	}
	
	/**
	 * The level is stored whatever its value, but only 1, 2 and 3 change the icon. For example,
	 * type 1 with level 2 shows voice_right_2, while level 0 leaves the current icon in place.
	 */
	public void setLevel(int level) {
		this.level = level;
		switch (type) {
		case 0:
			switch (level) {
			case 1:
				this.imageView.setImageResource(R.drawable.voice_left_1);
				break;
				
			case 2:
				this.imageView.setImageResource(R.drawable.voice_left_2);
				break;
				
			case 3:
				this.imageView.setImageResource(R.drawable.voice_left_3);
				break;
			}
			break;
			
		case 1:
			switch (level) {
			case 1:
				this.imageView.setImageResource(R.drawable.voice_right_1);
				break;
				
			case 2:
				this.imageView.setImageResource(R.drawable.voice_right_2);
				break;
				
			case 3:
				this.imageView.setImageResource(R.drawable.voice_right_3);
				break;
			}
			break;
		}
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public void setText(int second) {
		// Five seconds is shown as 5''.
		this.textView.setText(second + "''");
	}
	
	/** 设置最长秒数. */
	public void setMaxSecond(int maxSecond) {
		// The cast requires the icon to sit in a RelativeLayout. With maxSecond 12 the icon
		// becomes getIntDip(60 + 30), that is 90 dip wide.
		LayoutParams params = (LayoutParams) this.imageView.getLayoutParams();
		
		// 先设置图片宽度
		int width = DipUtil.getIntDip(60 + maxSecond * 2.5f);
		params.width = width;
		this.imageView.requestLayout();

		// 再设置最外层的宽度 ( 需要文字的宽度 )
		this.textView.measure(0, 0);
		// The outer width is the icon width plus the text's natural width, because measure(0, 0)
		// measures the text with unspecified constraints.
		params = (LayoutParams) getLayoutParams();
		params.width = width + this.textView.getMeasuredWidth();
		requestLayout();
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Only the icon receives the selected state.
		this.imageView.setSelected(selected);
	}
}
