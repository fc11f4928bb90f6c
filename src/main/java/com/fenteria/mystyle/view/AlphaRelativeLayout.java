package com.fenteria.mystyle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A title bar layout that screens fade in and out (setAlpha) as their content scrolls.
 */
public class AlphaRelativeLayout extends RelativeLayout {

	public AlphaRelativeLayout(Context context) {
		super(context);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A fully transparent bar lets touches through to what lies under it. */
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		return getAlpha() > 0f && super.dispatchTouchEvent(ev);
	}
}
