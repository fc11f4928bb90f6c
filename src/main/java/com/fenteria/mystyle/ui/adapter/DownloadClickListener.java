/*
 * Starts the download of one recorded song when its row's download button is clicked. The download
 * runs only if WifiUtil accepts the current network for the room and the song's row is registered
 * in the adapter's holders.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;

import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.ui.box.ImKTVRecordedSongsActivity;
import com.fenteria.mystyle.utils.WifiUtil;
import com.obtazo.library.image.Downloader;

/**
 * 点击下载的监听器
 * 
 * 
 */
class DownloadClickListener implements android.view.View.OnClickListener {
	final VodList list;
	final RecordedSongsAdapter adapter;

	DownloadClickListener(RecordedSongsAdapter adapter, VodList item) {
		super();
		this.adapter = adapter;
		this.list = item;
	}

	@Override
	public void onClick(View view) {
		// The key is "Room-" plus the room name from the hosting activity; for example, room "A1"
		// gives "Room-A1".
		String accountVideoKey = "Room-" + ((ImKTVRecordedSongsActivity) adapter.context).getRoomName();
		if (WifiUtil.checkIsCurrentWifi(view.getContext(), accountVideoKey)) {
			if (adapter.holders.containsKey(list.uid)) {
				DownloadCallback callback = new DownloadCallback(this, list);
				// The callback is tagged with this song, which is how it later finds the row.
				Downloader.getFile(list.getPlayUrl(), false, callback);
			}
		}
	}
}
