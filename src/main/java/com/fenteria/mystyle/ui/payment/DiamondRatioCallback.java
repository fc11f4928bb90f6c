/*
 * Delivers the diamond ratio list loaded for RechargeValueFragment into that fragment's adapter.
 * Only onUpdate changes what is shown. onSuccess hands its list to ignoreDiamondRatios, whose body
 * is empty, and onComplete and notifyError leave the fragment untouched.
 */
package com.fenteria.mystyle.ui.payment;

import com.fenteria.mystyle.model.RechargeValueEntity;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class DiamondRatioCallback implements DataCallback {

	final RechargeValueFragment fragment;

	DiamondRatioCallback(RechargeValueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void notifyError(String errorMessage, int what) {

	}

	public void ignoreDiamondRatios(ArrayList<RechargeValueEntity> array) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object o) {
		ignoreDiamondRatios((ArrayList<RechargeValueEntity>) o);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdate(Object o) {
		onDiamondRatiosLoaded((ArrayList<RechargeValueEntity>) o);
	}

	public void onDiamondRatiosLoaded(ArrayList<RechargeValueEntity> array) {
		// Reads the fragment's adapter field directly, so setupViews must have created it before
		// the task reports back.
		fragment.adapter.replaceAll(array);
	}

}
