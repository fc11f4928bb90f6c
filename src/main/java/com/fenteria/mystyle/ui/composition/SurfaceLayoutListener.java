/*
 * One-shot global layout listener that attaches the video player to the surface view's holder. It
 * unregisters itself first, so it runs only on the first layout; any exception from setDisplay is
 * printed and ignored.
 */
package com.fenteria.mystyle.ui.composition;

import android.view.ViewTreeObserver;

final class SurfaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final CompositionActivity activity;

	SurfaceLayoutListener(final CompositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.videoSurfaceView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		try {
			activity.videoPlayer.setDisplay(activity.videoSurfaceView
					.getHolder());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
