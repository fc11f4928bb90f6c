package com.fenteria.mystyle.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Sends the tapped tag back to whoever started SelectTagActivity, then closes that screen.
 */
class TagItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final SelectTagActivity activity;

	TagItemClickListener(SelectTagActivity selecttagactivity) {
		activity = selecttagactivity;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> adapterview, View view, int i, long l) {
		String s = activity.tagAdapter.getDataItem(i).toString();
		Intent intent = new Intent();
		intent.putExtra("tag", s);
		// The chosen tag travels in the "tag" extra.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
