/*
 * Shows KTV and bar live rooms in a two-column refresh grid. The loading task is handed the grid
 * view itself and a fresh LoadMoreRequest, not a callback. Tapping a room when the user is logged
 * in opens the group chat screen for that room's guid, flagged as a KTV room.
 */
package com.fenteria.mystyle.ui.ktv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.fenteria.mystyle.task.ktv_box_handler.GetKtvLiveListTask;
import com.fenteria.mystyle.ui.adapter.LiveAdapter;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.widget.ReFreshGridView;

/**
 * KTV现场列表界面
 */
public final class LiveListActivity extends FenteriaActivity implements
		AdapterView.OnItemClickListener {
	private ReFreshGridView gridView;
	private LiveAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_live);

		init();
		initListener();
	}

	private void init() {
		setTitle("KTV&酒吧现场");

		gridView = (ReFreshGridView) findViewById(R.id.gridView);
		gridView.getGridView().setNumColumns(2);
		gridView.setAdapter(adapter = new LiveAdapter());
	}

	private void initListener() {
		gridView.getGridView().setOnItemClickListener(this);
		// The first load starts only after the item click listener is set.
		startTask();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// When needOpenLogin returns true, the tap does nothing else here.
		if (!Util.needOpenLogin(this)) {
			HotLiveModel liveModel = adapter.getItem(position);
			// Only the room guid is copied into the ImGroup passed to the chat screen.
			ImGroup imGroup = new ImGroup();
			imGroup.guid = liveModel.guid;
			Intent intent = new Intent(LiveListActivity.this,
					ImCreateGroupActivity.class);
			intent.putExtra("imGroup", imGroup);
			intent.putExtra("isKTV", true);
			startActivity(intent);
		}
	}

	private void startTask() {
		GetKtvLiveListTask task = new GetKtvLiveListTask(gridView,
				new LoadMoreRequest());
		task.start();
	}
}
