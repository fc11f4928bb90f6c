/*
 * Lets the user pick one song and returns it to the caller. Local recordings are read from a
 * database on a worker thread, and recommended songs come from a task; each set is drawn as rows
 * inside a block placed above the list footer. Tapping a row stores its file path, lyric path and
 * name in shared fields and highlights it, and the right title button returns these fields as the
 * result. A separate video-list request for the store's box adds a header view once it returns
 * entries. Without a logged-in user the activity closes at once.
 */
package com.fenteria.mystyle.ui.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsAudioEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.VodList;
import com.fenteria.mystyle.task.album.GetRecommandSongsTask;
import com.fenteria.mystyle.task.box_handler.GetVideoListTask;
import com.fenteria.mystyle.ui.adapter.photoalbum.KTVRecordedSongsListAdapter;
import com.fenteria.mystyle.ui.dbhelper.LocalRecordDbHelper;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.fenteria.mystyle.ui.viewmanager.PlayOrStopMusicController;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 音乐列表
 * 
 */
public class AlbumMusicListActivity extends FenteriaActivity implements
		AdapterView.OnItemClickListener, OnRefreshListener,
		OnTaskCompleteListener<ArrayList<SongsEntity>> {
	private LinearLayout ll_local_music, ll_recommend_music;
	private ReFreshListView listView;
	private StoreEntity store;
	private UserInfo user;
	public KTVRecordedSongsListAdapter adapter;
	public PlayOrStopMusicController controller;
	private View headerView, clickView, footer_local, footer_recommend;
	private List<SongsAudioEntity> list_local = new ArrayList<SongsAudioEntity>();
	/**
	 * Formats a recommended song's lastUpdateTime, in milliseconds, into the info line of its row,
	 * for example "2020-01-31 18:05:09".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String groupId;
	private List<SongsEntity> list_song;
	/**
	 * The current selection, written by both row click listeners and read by onBtnTitleRightClick;
	 * filePath stays null until a row is tapped.
	 */
	public String filePath, lrcPath, name;
	private GetVideoListTask task;
	private BoxIpController boxIpController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);
		setContentView(R.layout.photo_album_music_list);
		overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
		init();
	}

	private void init() {
		user = Constants.getUser();
		// With no user every later step is skipped, including startTask, which needs user.uid for
		// its request.
		if (user == null) {
			setHasFinishAnimation(true);
			finish();
		} else {
			// The store extra may be absent; initListener then skips the video-list request,
			// because startTask calls store.isFamily().
			store = (StoreEntity) getIntent().getSerializableExtra("store");
			groupId = getIntent().getStringExtra("groupId");
			setTitle("选择音乐");
			setBtnTitleRightText("确定");
			footer_local = getLayoutInflater().inflate(
					R.layout.photo_album_local_music, null);
			footer_recommend = getLayoutInflater().inflate(
					R.layout.photo_album_recommend_music, null);

			ll_recommend_music = (LinearLayout) footer_recommend
					.findViewById(R.id.ll_recommend_music);
			ll_local_music = (LinearLayout) footer_local
					.findViewById(R.id.ll_local_music);
			listView = (ReFreshListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter = new KTVRecordedSongsListAdapter(this,
					store));
			controller = new PlayOrStopMusicController(this);
			initListener();
		}
	}

	private void initListener() {
		listView.setOnRefreshListener(this);
		// Three loads start here without waiting for one another: local recordings, recommended
		// songs and, when a store is present, the box video list.
		initData();
		getRecommendSong();
		if (store != null)
			startTask(store.uid, groupId);
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		// Nothing happens until a row has been tapped and filePath is non-empty, so the activity
		// cannot return an empty selection.
		if (!TextUtils.isEmpty(filePath)) {
			Intent intent = new Intent();
			intent.putExtra("filePath", filePath);
			intent.putExtra("lrcPath", lrcPath);
			intent.putExtra("name", name);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void addRecommandMusic() {
		listView.addViewAboveFooter(footer_recommend);
		// The first child of the block is kept and every later child is removed, so reloading does
		// not duplicate rows; for example, 5 children means removeViews(1, 4).
		if (ll_recommend_music.getChildCount() > 1)
			ll_recommend_music.removeViews(1,
					ll_recommend_music.getChildCount() - 1);
		for (int i = 0; i < list_song.size(); i++) {
			ll_recommend_music.addView(createView(list_song.get(i)));
			// A 1 dp divider follows every row except the last, so 3 songs produce 3 rows and 2
			// dividers.
			if (i != list_song.size() - 1) {
				View view = new View(this);
				view.setBackgroundResource(R.color.txtcolorefefef);
				view.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.getScreenWidth(),
						DipUtil.getIntDip(1)));
				ll_recommend_music.addView(view);
			}
		}
	}

	private void addLocalMusic() {
		listView.addViewAboveFooter(footer_local);
		if (ll_local_music.getChildCount() > 1)
			ll_local_music.removeViews(1,
					ll_local_music.getChildCount() - 1);
		for (int i = 0; i < list_local.size(); i++) {
			ll_local_music.addView(createView2(list_local.get(i)));
			if (i != list_local.size() - 1) {
				View view = new View(this);
				view.setBackgroundResource(R.color.txtcolorefefef);
				view.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.getScreenWidth(),
						DipUtil.getIntDip(1)));
				ll_local_music.addView(view);
			}
		}
	}

	/**
	 * The row's tag holds the song, which the click listener reads back. The play button's tags
	 * hold the row view and, under R.id.id1, the file path that controller.playClick uses.
	 */
	private View createView(SongsEntity song) {
		View view = View.inflate(this, R.layout.photo_album_music_item, null);
		((TextView) view.findViewById(R.id.tv_name))
				.setText(song.songName);
		((TextView) view.findViewById(R.id.tv_info))
				.setText(sdf.format(new Date(song.lastUpdateTime.longValue())));
		view.findViewById(R.id.tv_down_finish).setVisibility(View.VISIBLE);
		view.setTag(song);
		view.setOnClickListener(clickListener);
		View iv_play = view.findViewById(R.id.iv_play);
		iv_play.setTag(view);
		iv_play.setTag(R.id.id1, song.getFilePath());
		iv_play.setOnClickListener(controller.playClick);
		return view;
	}

	private View createView2(SongsAudioEntity song) {
		View view = View.inflate(this, R.layout.photo_album_music_item, null);
		((TextView) view.findViewById(R.id.tv_name))
				.setText(song.songName);
		((TextView) view.findViewById(R.id.tv_info))
				.setText(song.getRecordtime());
		view.findViewById(R.id.tv_down_finish).setVisibility(View.VISIBLE);
		view.setTag(song);
		view.setOnClickListener(clickListener2);
		View iv_play = view.findViewById(R.id.iv_play);
		iv_play.setTag(view);
		iv_play.setTag(R.id.id1, song.getFilePath());
		iv_play.setOnClickListener(controller.playClick);
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SongsEntity song = (SongsEntity) v.getTag();
			filePath = song.filePath;
			lrcPath = song.lyricPath;
			name = song.songName;
			setClickView(v);
			// clearSelected reports whether the adapter had a selection; the list is redrawn only
			// in that case, so only one song appears selected across the list and both blocks.
			if (adapter.clearSelected())
				adapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener clickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SongsAudioEntity song = (SongsAudioEntity) v.getTag();
			filePath = song.filePath;
			lrcPath = song.lyricPath;
			name = song.songName;
			setClickView(v);
			if (adapter.clearSelected())
				adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Resets the previously tapped row's name to grey and colors the new one red; passing null
	 * only clears the old highlight.
	 */
	public void setClickView(View view) {
		if (clickView != null)
			((TextView) clickView.findViewById(R.id.tv_name)).setTextColor(
					getResources().getColor(R.color.txtcolor555555));
		if (view != null)
			((TextView) view.findViewById(R.id.tv_name)).setTextColor(
					getResources().getColor(R.color.red));
		clickView = view;
	}

	private void startTask(String boxId, String groupId) {
		// The BoxIpController is built once and reused by later calls, and finish() releases it.
		if (boxIpController == null)
			boxIpController = new BoxIpController(this, groupId);
		boxIpController
				.setIsFamily(this.store.isFamily());
		boxIpController.getDeviceIp();
		GetVideoListTask.GetVideoListRequest request = new GetVideoListTask.GetVideoListRequest();
		request.playerId = user.uid;
		request.boxId = boxId;
		request.groupId = groupId;
		// The request asks for at most 100 entries.
		request.count = 100;
		task = new GetVideoListTask(listView, request,
				new OnTaskCompleteListener<ArrayList<VodList>>() {

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<VodList> modelObject) {
					}

					@Override
					public void onTaskFailed(String errorMessage, int errorCode) {
					}

					@Override
					public void onTaskComplete(ArrayList<VodList> modelObject) {
						// The headerView == null check adds the header at most once, however often
						// the task completes.
						if (!isFinishing() && modelObject != null
								&& modelObject.size() > 0
								&& headerView == null) {
							headerView = View.inflate(
									AlbumMusicListActivity.this,
									R.layout.photo_album_hassing_music, null);
							listView.addHeaderView(headerView);
						}
					}

					@Override
					public void onTaskCancel() {
					}
				});
		task.start();
	}

	private void getRecommendSong() {
		GetRecommandSongsTask task = new GetRecommandSongsTask(this, null, this);
		task.start();
	}

	@Override
	public void onTaskComplete(ArrayList<SongsEntity> modelObject) {
		// An empty or null result, or one that arrives after finish() has been called, leaves the
		// recommended block out of the list.
		if (!isFinishing() && modelObject != null && modelObject.size() > 0) {
			list_song = modelObject;
			addRecommandMusic();
		}
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<SongsEntity> modelObject) {
	}

	@Override
	public void onTaskFailed(String errorMessage, int errorCode) {
	}

	@Override
	public void onTaskCancel() {
	}

	@Override
	public void onHeaderRefresh(Refreshable listView) {
		// Pulling to refresh reloads only the video list and stops any song that is playing; the
		// local and recommended blocks are not reloaded.
		if (task != null)
			task.onHeaderRefresh(listView);
		if (controller != null)
			controller.stopPlay();
	}

	private void initData() {
		// The database query runs off the main thread. Its view changes are posted back with
		// runOnUiThread, because addLocalMusic modifies the list's views.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LocalRecordDbHelper db = new LocalRecordDbHelper();
				// Replaces the initially empty list with the query result, which may be null;
				// addLocalMusic runs only when at least one recording is found.
				list_local = db.queryM4a();
				db.close();
				if (list_local != null && list_local.size() > 0)
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							addLocalMusic();
						}
					});
			}
		}).start();
	}

	@Override
	public void finish() {
		// Playback and the BoxIpController are released before super.finish(), and the exit
		// animation is set after it so that it applies to this close.
		if (controller != null)
			controller.finish();
		if (boxIpController != null)
			boxIpController.destory();
		super.finish();
		overridePendingTransition(0,
				R.anim.out_up_to_bottom);
	}
}
