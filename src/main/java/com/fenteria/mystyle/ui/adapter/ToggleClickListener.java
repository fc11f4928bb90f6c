/*
 * Sends the RECORDED_VIDEO_OPEN_OR_CLOSE box command for one song, identified by its uid, through
 * RecordedSongsAdapter.sendOperaCommand when the row's done icon is clicked.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

import com.fenteria.mystyle.model.box.BoxOperation;
import com.fenteria.mystyle.model.box.VodList;

/**
 * 是否允许录像监听器
 * 
 * 
 */
class ToggleClickListener implements android.view.View.OnClickListener {
	final VodList list;
	final RecordedSongsAdapter adapter;

	ToggleClickListener(RecordedSongsAdapter adapter, VodList item) {
		super();
		this.adapter = adapter;
		this.list = item;
	}

	@Override
	public void onClick(View view) {
		adapter.sendOperaCommand(BoxOperation.RECORDED_VIDEO_OPEN_OR_CLOSE, list.uid);
	}

}
