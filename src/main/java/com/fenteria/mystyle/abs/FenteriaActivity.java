/*
 * Base for the app's screens. On every resume it hides the soft keyboard, reports to Umeng
 * analytics and runs pending gold animations; on pause it reports the pause. It also offers status
 * bar height and title button helpers.
 */
package com.fenteria.mystyle.abs;

import android.view.View;
import android.widget.ImageView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.manager.GoldAnimationManager;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.util.InputMethodUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class FenteriaActivity extends AbsActivity {
	protected int getStatusBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.status_bar_height);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodUtil.hideInputMethod();
		MobclickAgent.onResume(this);
		GoldAnimationManager.showAnimaions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The layout must contain an ImageView with id btn_title_right, or findViewById returns null
	 * and this throws.
	 */
	protected void setBtnTitleRightImage(int resource) {
        ((ImageView) findViewById(R.id.btn_title_right)).setImageResource(resource);
    }

    public void onBtnTitleRightClick(View v) {
        // 子类覆盖此方法！
    }
}
