/*
 * Activity that lists compositions for the uid passed in its intent. onCreate inflates the layout,
 * wires the list's item clicks and then hands the launch intent to onNewIntent, so a first start
 * and a re-delivered intent take the same path. For a non-null uid, onNewIntent fills myUid from
 * the logged-in user if there is one, installs a fresh card adapter and starts a task that loads
 * into the list view.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.composition_handler.FindCompositionByPlayListTask;
import com.fenteria.mystyle.task.composition_handler.FindCompositionByPlayListTask.FindCompositionByPlayListRequest;
import com.fenteria.mystyle.ui.adapter.CompositionCardAdapter;
import com.obtazo.library.widget.ReFreshListView;

public final class CompositionListForKTVAcitivity extends AbsBaseActivity {
	
	/**
	 * Replaced by the "uid" extra on each intent; when that extra is missing the value becomes
	 * null and no list is loaded.
	 */
	private String uid = "";
	private String myUid = "";
	ReFreshListView listView;
	
	AdapterView.OnItemClickListener itemClickListener = new KtvCompositionItemClickListener(this);
	private TextView titleView;
	
	private void initListView() {
		listView = (ReFreshListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Needs listView from initListView and an adapter already set, since the task is handed the
	 * list view to fill.
	 */
	private void loadCompositions() {
		FindCompositionByPlayListRequest request = new FindCompositionByPlayListRequest(
				uid, myUid, 0, 50);
		FindCompositionByPlayListTask task = new FindCompositionByPlayListTask(listView,
				request);
		task.startTask();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncwith_tab);
		initListView();
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The title is only overwritten when the intent carries a "title" extra, so a later intent
		// without one keeps the old title.
		titleView = (TextView) findViewById(R.id.title);
		uid = intent.getExtras().getString("uid");
		if (intent.getStringExtra("title") != null) {
			titleView.setText(intent.getStringExtra("title"));
		}
		if (uid != null) {
			if (AppConfig.getUserInfo() != null) {
				this.myUid = AppConfig.getUserInfo().uid;
			}

			// A new adapter per intent drops rows loaded for the previous uid before the new load
			// starts.
			listView.setAdapter(new CompositionCardAdapter(false));
			loadCompositions();
		}
	}
	
}
