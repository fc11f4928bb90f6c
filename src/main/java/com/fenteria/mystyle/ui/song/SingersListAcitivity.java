/*
 * Shows all singers as an always-expanded grouped list keyed by index strings, with a side
 * fast-scroll index built from the same keys. Loading starts with a SingerVersionTask, both on
 * creation and on each pull-to-refresh. loadImage hands ZipDownloadCallback this activity along
 * with a file download into the zip cache. loadFile hands SingersJsonParser this activity and a
 * file to parse on a limited thread pool. Parsed data arrives in onUpdate as a TreeMap, and
 * tapping a singer opens SongListAcitivity in singer mode.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.SingersEntity;
import com.fenteria.mystyle.task.song_handler.SingerVersionTask;
import com.fenteria.mystyle.ui.adapter.SingerGroupAdapter;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.image.ThreadPools;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.widget.FastScrollIndexView;
import com.obtazo.library.widget.LoadCallbacks;
import com.obtazo.library.widget.ReFreshExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.TreeMap;

public final class SingersListAcitivity extends AbsBaseActivity implements OnChildClickListener, OnGroupClickListener,
		OnRefreshListener, DataCallback, LoadCallbacks {
	ReFreshExpandableListView singersList;
	private SingerGroupAdapter adapter;
	private FastScrollIndexView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singers_list);
		initViews();
		bindListeners();
		loadSingers();
	}

	private void initViews() {
		singersList = (ReFreshExpandableListView) findViewById(android.R.id.list);
		indexView = (FastScrollIndexView) findViewById(R.id.index);
		((TextView) findViewById(R.id.txt_top_title)).setText("全部歌星");

		singersList.setAdapter(adapter = new SingerGroupAdapter());
	}

	private void bindListeners() {
		singersList.setOnGroupClickListener(this);
		singersList.setOnChildClickListener(this);
		singersList.setOnRefreshListener(this);
		indexView.setOnIndexPressedListener(this);
	}

	@Override
	public void onRefresh(RefreshableView refreshableView) {
		loadSingers();
	}

	private void loadSingers() {
		SingerVersionTask versionTask = new SingerVersionTask(this, null, new SingerVersionCallback(this));
		versionTask.execute();
	}

	@Override
	public void onSuccess(Object o) {
		this.onSingersLoaded((TreeMap<String, ArrayList<SingersEntity>>) o);
	}

	/**************************************
	 * 
	 * 
	 * UI handler
	 * 
	 * 
	 **************************************/

	public void onSingersLoaded(TreeMap<String, ArrayList<SingersEntity>> singersSet) {

	}

	/**************************************
	 * 
	 * 
	 * layout & click
	 * 
	 * 
	 **************************************/

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (adapter != null) {
			SingersEntity select = adapter.getChildItem(groupPosition, childPosition);
			Intent re = new Intent(this, SongListAcitivity.class);
			Bundle bundle = this.getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			// The incoming extras, such as the ktvBox flag, are carried along, with type and key
			// added so SongListAcitivity loads this singer's songs.
			bundle.putSerializable("type", SortMode.singer);
			bundle.putString("key", select.getUid());
			re.putExtras(bundle);
			startActivity(re);
		}
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes group clicks, so tapping a group header never collapses it.
		return true;
	}

	/**************************************
	 * 
	 * 
	 * Load Image
	 * 
	 * 
	 **************************************/

	final void loadImage(String url, int groupIndex) {
		// The group index and url go to the callback so the download result can be tied back to
		// its group.
		Downloader.getFile(url, null, AppConfig.getZipCachePath(), new ZipDownloadCallback(this, groupIndex, url));
	}

	@Override
	public void notifyError(String error, int errorCode) {
		// Ends the pull-to-refresh state when loading fails.
		singersList.refreshComplete();
	}

	@Override
	public void onComplete() {
		// Completion closes this screen, with setActive(true) called just before finish.
		this.setActive(true);
		finish();
	}

	public void showSingers(TreeMap<String, ArrayList<SingersEntity>> singersSet) {
		if (adapter != null) {
			// A TreeMap iterates in key order, so group i in the adapter matches index i in
			// indexView; for example, keys inserted as "B","A" become A then B in both.
			adapter.replaceAll(new ArrayList<Entry<String, ArrayList<SingersEntity>>>(singersSet.entrySet()));
			indexView.setIndexes(new ArrayList<String>(singersSet.keySet()));
			singersList.refreshComplete();
			singersList.hideProgressBar();
			int groupCount = adapter.getGroupCount();
			// Every group is expanded after the data is replaced, because group clicks are
			// consumed and could not expand them.
			for (int i = 0; i < groupCount; i++) {
				singersList.expandGroup(i);
			}
			singersList.refreshComplete();
		}
	}

	void loadFile(File file) {
		// Parsing runs off the UI thread on the shared limited pool.
		ThreadPools.executeLimited(new SingersJsonParser(this, file));
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	@SuppressWarnings("unchecked")
	public void onUpdate(Object o) {
		this.showSingers((TreeMap<String, ArrayList<SingersEntity>>) o);
	}

	@Override
	public void onLoadError(String error, int code) {
		// The error code is used as the position of the group to select.
		singersList.setSelectedGroup(code);
	}

}
