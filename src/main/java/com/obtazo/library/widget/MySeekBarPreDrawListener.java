/*
 * Applies MySeekBar's configured sizes just before its first draw: the thumb gets its width and
 * height, and the back-progress, progress and background views get the progress height. The
 * listener removes itself at once, so it runs only one time. It returns false so that frame is
 * skipped and drawn again with the new sizes.
 */
package com.obtazo.library.widget;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class MySeekBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final MySeekBar seekBar;
	
	MySeekBarPreDrawListener(MySeekBar seekBar) {
		this.seekBar = seekBar;
	}
	
	@Override
	public boolean onPreDraw() {
		seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
		
		ViewGroup.LayoutParams thumbParams = seekBar.thumb.getLayoutParams();
		thumbParams.width = seekBar.thumbWidth;
		thumbParams.height = seekBar.thumbHeight;
		
		seekBar.thumb.requestLayout();
		
		seekBar.backProgressView.getLayoutParams().height = seekBar.progressHeight;
		seekBar.backProgressView.requestLayout();
		
		seekBar.progressView.getLayoutParams().height = seekBar.progressHeight;
		seekBar.progressView.requestLayout();
		
		seekBar.backgroundView.getLayoutParams().height = seekBar.progressHeight;
		seekBar.backgroundView.requestLayout();
		
		return false;
	}
}
