/*
 * Runs on the UI thread after LoadUserDataRunnable has loaded both lists, and calls refreshButtons
 * on that loader's activity.
 */
package com.fenteria.mystyle.ui.song;

class RefreshSongsRunnable implements Runnable {
	final LoadUserDataRunnable loadTask;
	RefreshSongsRunnable(LoadUserDataRunnable loadUserDataRunnable) {
		this.loadTask=loadUserDataRunnable;
	}

	@Override
	public void run() {
		loadTask.activity.refreshButtons();
	}
}
