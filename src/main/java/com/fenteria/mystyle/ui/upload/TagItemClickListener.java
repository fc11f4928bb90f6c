/*
 * Returns the tapped tag to the caller of SelectTagActivity and closes the activity.
 */
package com.fenteria.mystyle.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TagItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final SelectTagActivity activity;

	TagItemClickListener(SelectTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		// The row is read through tagAdapter.getDataItem and turned into text with toString.
		String tag = activity.tagAdapter.getDataItem(position).toString();
		Intent intent = new Intent();
		intent.putExtra("tag", tag);
		// The chosen tag travels in the "tag" extra.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
