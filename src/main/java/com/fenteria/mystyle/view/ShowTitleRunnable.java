/*
 * Retries SearchTitleView.slideOutBackButton when posted after an earlier call found an animation
 * still running.
 */
package com.fenteria.mystyle.view;

final class ShowTitleRunnable implements Runnable {
	final SearchTitleView searchTitleView;
	ShowTitleRunnable(SearchTitleView searchTitleView) {
		this.searchTitleView = searchTitleView;
	}
	@Override
	public void run() {
		searchTitleView.slideOutBackButton();
	}
}
