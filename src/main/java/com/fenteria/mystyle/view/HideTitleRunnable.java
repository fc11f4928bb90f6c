/*
 * Retries SearchTitleView.hideBackButton when posted after an earlier call found an animation
 * still running.
 */
package com.fenteria.mystyle.view;

final class HideTitleRunnable implements Runnable {
	final SearchTitleView searchTitleView;
	HideTitleRunnable(SearchTitleView searchTitleView) {
		this.searchTitleView = searchTitleView;
	}
	@Override
	public void run() {
		searchTitleView.hideBackButton();
	}
}
