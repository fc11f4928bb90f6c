/*
 * Fragment that saves its state holder's state when its view is destroyed and hands it back after
 * the view is recreated, while the fragment instance itself survives.
 */
package com.obtazo.library.abs;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.obtazo.library.lifecycle.StateSaver;

/**
 * 在view销毁时保存状态，并在view重新创建时恢复状态的Fragment
 *
 */
public abstract class BaseStateFragment extends BaseFragment {

	private Parcelable savedState;

	protected abstract StateSaver getStateHolder();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		savedState = getStateHolder().onSaveInstanceState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null on the first creation, so nothing is restored then.
		if (savedState != null) {
			getStateHolder().onRestoreInstanceState(savedState);
		}
	}
}
