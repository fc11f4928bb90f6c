/*
 * Shows three notice switches whose selected state mirrors three boolean preferences, one per
 * public key. onCreate loads each state, treating a key that was never written as true. onClick is
 * not registered in this code. When it gets a click on one of the three switches, it flips that
 * view's selected state and writes the new value under that switch's key. Other view ids are
 * ignored.
 */
package com.fenteria.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.obtazo.library.util.PreferencesUtil;

public class ImMessageSettingActivity extends FenteriaActivity {
	/**
	 * Preference keys; each switch reads and writes exactly one of these three strings.
	 */
	public static String preferencePrivateNotice = "private_notice";
	public static String preferenceYueChangeNotice = "yuechang_notice";
	public static String preferenceFansNotice = "fans_notice";
	
	private ImageView btn_private_notice, btn_yuechang_notice, btn_fans_notice;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_message_setting_layout);
		txtTitle = (TextView) findViewById(com.fenteria.lyric.R.id.txtTitle);
		txtTitle.setText("设置");
		
		btn_fans_notice = (ImageView) findViewById(R.id.btn_fans_notice);
		btn_private_notice = (ImageView) findViewById(R.id.btn_private_notice);
		btn_yuechang_notice = (ImageView) findViewById(R.id.btn_yuechang_notice);
		
		// With a default of true, a fresh install shows all three notices as on until the user
		// turns one off.
		btn_fans_notice.setSelected(PreferencesUtil.readBoolean(preferenceFansNotice, true));
		btn_private_notice.setSelected(PreferencesUtil.readBoolean(preferencePrivateNotice, true));
		btn_yuechang_notice.setSelected(PreferencesUtil.readBoolean(preferenceYueChangeNotice, true));
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_fans_notice) {
			// The new value comes from the view's current state, not from the stored preference. A
			// switch shown as on becomes off and false is written.
			boolean isSelected = !v.isSelected();
			v.setSelected(isSelected);
			PreferencesUtil.writeBoolean(preferenceFansNotice, isSelected);
		} else if (id == R.id.btn_private_notice) {
			boolean isSelected = !v.isSelected();
			v.setSelected(isSelected);
			PreferencesUtil.writeBoolean(preferencePrivateNotice, isSelected);
		} else if (id == R.id.btn_yuechang_notice) {
			boolean isSelected = !v.isSelected();
			v.setSelected(isSelected);
			PreferencesUtil.writeBoolean(preferenceYueChangeNotice, isSelected);
		}
	}
}
