/*
 * Receives a fetched photo list; only onUpdate acts. On the user's own profile it replaces the
 * shared AppConfig.selectedPhotos, then hands the list to sendPhotoPaths unless the activity is
 * finishing.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Photo;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class PersonalInfoPhotoListCallback implements DataCallback<ArrayList<Photo>> {
	final PersonalInfoActivity activity;

	PersonalInfoPhotoListCallback(PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void notifyError(String errorMsg, int serverError) {
	}

	@Override
	public void onSuccess(ArrayList<Photo> photoList) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onUpdate(ArrayList<Photo> photoList) {
		// The shared list is replaced even when the activity is finishing; only the page update is
		// skipped.
		if (activity.isSelf)
			AppConfig.selectedPhotos = photoList;
		if (!this.activity.isFinishing())
			this.activity.sendPhotoPaths(photoList);
	}
}
