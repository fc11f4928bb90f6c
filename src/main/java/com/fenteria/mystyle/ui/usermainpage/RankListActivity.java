/*
 * Shows a refreshable list of rank records for the user id in the "uid" extra. onCreate finds the
 * views, sets the title, binds the click listener and sends the launch intent through onNewIntent.
 * onNewIntent installs a new RankAdapter, reads the uid and starts GetMaxRankRecordsTask with the
 * list view. Tapping a record wraps its compositionId in a one-item list and opens
 * CompositionActivity at index 0.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.RankEntity;
import com.fenteria.mystyle.task.composition_handler.GetMaxRankRecordsTask;
import com.fenteria.mystyle.task.composition_handler.GetMaxRankRecordsTask.GetMaxRankRecordsRequest;
import com.fenteria.mystyle.ui.adapter.RankAdapter;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class RankListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {

	private ReFreshListView listView;
	private String userId;
	private TextView titleView;

	private RankAdapter adapter;

	private void initViews() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setText("荣誉");
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	private void loadData() {
		new GetMaxRankRecordsTask(listView, new GetMaxRankRecordsRequest(userId)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_rank_list);

		initViews();
		bindListeners();
		onNewIntent(getIntent());
		// Logs the screen density at error level each time the activity is created.
		Log.e("dp", DisplayUtil.getDensity() + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CompositionList composition;
		ArrayList<CompositionList> compositions;

		// Only uid is filled on the CompositionList. With a single item, index 0 always points at
		// it.
		RankEntity rankEntity = adapter.getItemAt(position);
		composition = new CompositionList();
		composition.uid = rankEntity.compositionId;
		compositions = new ArrayList<CompositionList>();
		compositions.add(composition);

		Intent intent = new Intent(RankListActivity.this, CompositionActivity.class);
		intent.putExtra("list", compositions);
		intent.putExtra("index", 0);

		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new adapter per intent clears rows left from the previous user id before the reload.
		listView.setAdapter(adapter = new RankAdapter());

		userId = intent.getStringExtra("uid");

		loadData();
	}
}
