package com.obtazo.library.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What the activity manager needs of an AbsActivity.
 */
public interface ActivityInterface {

	ViewGroup getDecorView();

	Activity getActivity();

	void setHasFinishAnimation(boolean hasFinishAnimation);

	boolean hasFinishAnimation();

	void setIsStarting(boolean isStarting);

	void setResult(int resultCode);

	void finish();
}
