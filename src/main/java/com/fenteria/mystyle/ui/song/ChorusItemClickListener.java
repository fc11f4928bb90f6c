/*
 * Opens a new WhoSangAcitivity for the tapped chorus, passing the adapter item at the clicked
 * position as the serializable "chorus" extra, which puts that screen in chorus mode.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class ChorusItemClickListener implements AdapterView.OnItemClickListener {
	final ChorusListAcitivity activity;
	ChorusItemClickListener(ChorusListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(activity, WhoSangAcitivity.class);
		intent.putExtra("chorus", (Serializable) activity.listView.getAbsAdapter().getItemAt(position));
		activity.startActivity(intent);
	}
}
