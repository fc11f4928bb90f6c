/*
 * Lists a user's recorded works for one box and group, and plays a work that has already been
 * downloaded. onCreate checks SD card space, sets up the list, and calls loadVideos, which reads
 * the room extras and starts a GetVideoListTask for the current user, box and group. The getters
 * expose the other extras. A tap looks up the work's uid in LocalRecordDao and opens
 * Mp4PlayerActivity with the local file path, or shows a toast asking the user to download first.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.task.box_handler.GetVideoListTask;
import com.fenteria.mystyle.task.box_handler.GetVideoListTask.GetVideoListRequest;
import com.fenteria.mystyle.ui.adapter.RecordedSongsAdapter;
import com.fenteria.mystyle.ui.song.Mp4PlayerActivity;
import com.fenteria.mystyle.ui.store.LocalRecordDao;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

public class ImKTVRecordedSongsActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {

	private ReFreshListView listView;
	private RecordedSongsAdapter adapter;
	private String groupId;
	private String boxId;
	private String ktvId;
	private String roomName;
	private String roomId;

	private void findViews() {
		this.listView = (ReFreshListView) this
				.findViewById(R.id.listView_songs_recorded);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * The adapter is attached before the extras are read. Only playerId, boxId and groupId go into
	 * the request, while ktvId, roomName and roomId are kept for the getters.
	 */
	private void loadVideos() {
		setTitle("已录作品");
		adapter = new RecordedSongsAdapter(this);
		listView.setAdapter(adapter);

		this.groupId = getIntent().getStringExtra("group_id");
		boxId = getIntent().getStringExtra("box_id");
		ktvId = getIntent().getStringExtra("ktv_id");
		roomName = getIntent().getStringExtra("room_name");
		roomId = getIntent().getStringExtra("room_id");

		GetVideoListRequest request = new GetVideoListRequest();
		request.playerId = AppConfig.getUserInfo().uid;
		request.boxId = boxId;
		request.groupId = groupId;
		
		// The task receives the list view, not the adapter created above.
		GetVideoListTask task = new GetVideoListTask(listView, request);
		task.start();
	}


	

	/**
	 * These accessors return the extras stored by loadVideos. They are null before it runs or when
	 * the launching Intent omitted the key.
	 */
	public String getKtvId() {
		return ktvId;
	}

	public String getBoxId() {
		return boxId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keep_recorded_songs);
		if (!MApplication.checkSdcardSpace()) {
			setActive(true);
			this.finish();
		}
		findViews();
		bindListeners();
		loadVideos();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The DAO is closed on every path before returning or starting playback.
		LocalRecordDao dao = new LocalRecordDao();
		VodList vod = adapter.getItemAt(position);
		if (vod == null) {
			dao.close();
			return;
		}
		SongsAudioEntity entity = dao.findByUid(vod.uid);
		dao.close();
		// No local record means the work has not been downloaded, so nothing is played.
		if (entity == null) {
			ToastUtils.show("请先下载文件");
			return;
		}

		Intent intent = new Intent(this, Mp4PlayerActivity.class);
		intent.putExtra("filename", entity.getFilePath());
		startActivity(intent);
	}

}
