package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;

class PersonalInfoAlbumRefreshRunnable implements Runnable {
	final PersonalInfoActivity activity;

	PersonalInfoAlbumRefreshRunnable(PersonalInfoActivity this$0) {
		super();
		this.activity = this$0;
	}

	/**
	 * Sends the shared AppConfig.selectedPhotos, which the upload callbacks prepend to.
	 */
	@Override
	public void run() {
		this.activity.sendPhotoPaths(AppConfig.selectedPhotos);
	}
}
