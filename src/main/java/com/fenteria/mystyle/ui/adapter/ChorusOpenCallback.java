/*
 * Reacts to the reply of a request that switches a chorus between public and private. Only
 * onUpdate acts, and only when the reply is "1": it toggles entity.opened, swaps the icon on the
 * stored view and shows a toast with the new state. The other callbacks do nothing.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.ChorusEntity;
import com.obtazo.library.callback.DataCallback;

class ChorusOpenCallback implements DataCallback<String> {

	final ChorusListAdapter adapter;
	final View view;
	final ChorusEntity entity;

	ChorusOpenCallback(ChorusListAdapter adapter, ChorusEntity entity, View view) {
		this.adapter = adapter;
		this.entity = entity;
		this.view = view;
	}

	@Override
	public void onSuccess(String res) {

	}

	@Override
	public void notifyError(String message, int code) {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onUpdate(String res) {
		if (res.equals("1")) {
			// Toggles between 0 and 1; any nonzero value becomes 0.
			entity.opened = entity.opened == 0 ? 1 : 0;
			// The stored view is expected to be the ImageView that shows the state icon.
			ImageView v = (ImageView) view;
			if (entity.opened.intValue() == 0) {
				v.setImageResource(R.drawable.composition_no_public);
			} else {
				v.setImageResource(R.drawable.composition_public);
			}
			String myString = "";
			if (entity.opened.intValue() == 0) {
				myString = "合唱已转成私密，对其他用户不可见！";
			} else {
				myString = "合唱已公开，对其他用户可见！";
			}
			Toast.makeText(view.getContext(), myString, Toast.LENGTH_LONG).show();
		}
	}

}
