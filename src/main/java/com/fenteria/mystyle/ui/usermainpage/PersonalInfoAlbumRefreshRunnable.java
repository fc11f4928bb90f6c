/*
 * Runnable that passes AppConfig.selectedPhotos to the activity's sendPhotoPaths, reading the
 * shared list when run rather than when built.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;

class PersonalInfoAlbumRefreshRunnable implements Runnable {
	final PersonalInfoActivity activity;

	PersonalInfoAlbumRefreshRunnable(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.sendPhotoPaths(AppConfig.selectedPhotos);
	}
}
