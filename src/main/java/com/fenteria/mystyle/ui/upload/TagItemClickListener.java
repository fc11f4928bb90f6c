package com.fenteria.mystyle.ui.upload;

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
		String s = ((String) activity.tagAdapter.getDataItem(i)).toString();
		Intent intent = new Intent();
		intent.putExtra("tag", s);
		// -1 is Activity.RESULT_OK. The chosen tag travels in the "tag" extra.
		activity.setResult(-1, intent);
		activity.finish();
	}
}
