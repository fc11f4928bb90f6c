/*
 * Shows who sang a song or who joined a chorus, depending on whether the Intent carries a "song"
 * or a "chorus" extra. onCreate sets the layout. initViews then reads the extra, fills the header
 * and sets isChorusMode. After that, initListeners attaches adapters and starts the composition
 * and chorus loads that match the mode. Two tabs switch between the composition list and the
 * chorus list. Singing turns the current item into a SongsEntity, makes sure its files are local
 * or downloads them, and then startMixer opens a mixer screen and saves the item as downloaded.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.chorus_handler.GetChorusByIdTask;
import com.fenteria.mystyle.task.chorus_handler.GetChorusByIdTask.GetChorusesByIdRequet;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesByParentIdTask;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesByParentIdTask.GetChorusesByParentIdRequet;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesBySongIdTask;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesBySongIdTask.GetChorusesBySongIdRequet;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesParentsPlayerInfoTask;
import com.fenteria.mystyle.task.chorus_handler.GetChorusesParentsPlayerInfoTask.GetChorusesParentsPlayerInfoRequest;
import com.fenteria.mystyle.task.chorus_handler.GetCompositionsByChorusIdTask;
import com.fenteria.mystyle.task.chorus_handler.GetCompositionsByChorusIdTask.GetCompositionsByChorusIdRequet;
import com.fenteria.mystyle.task.composition_handler.GetCompositionListBySongIdTask;
import com.fenteria.mystyle.task.composition_handler.GetCompositionListBySongIdTask.GetCompositionListBySongIdRequest;
import com.fenteria.mystyle.ui.adapter.ChorusListAdapter;
import com.fenteria.mystyle.ui.adapter.CompositionDetailAdapter;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.store.ChorusDao;
import com.fenteria.mystyle.ui.store.SongDao;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.image.Downloader;
import com.obtazo.library.image.HttpClientUtil;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 谁唱过 / 谁合唱过 列表页
 */
public final class WhoSangAcitivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Both composition tasks load into this list; it is shown while the first tab is selected.
	 */
	private ReFreshListView compositionListView;
	/**
	 * Holds choruses fetched by song id or by parent id; it is shown while the second tab is
	 * selected.
	 */
	private ReFreshListView chorusListView;
	private View singButton;
	
	private CompositionDetailAdapter compositionAdapter;
	private ChorusListAdapter chorusAdapter;
	/**
	 * Package-private like rootView, footerLayoutParams and playersLayout, so other classes in
	 * this package can reach it; PlayersInfoCallback uses playersLayout.
	 */
	View footerView;
	private View firstTab, secondTab;
	View rootView;
	/**
	 * The song to show or sing; in chorus mode it is replaced by a SongsEntity built from chorus
	 * right before singing.
	 */
	private SongsEntity song;
	/**
	 * Set only when the Intent carries "chorus", and in that same branch isChorusMode becomes
	 * true.
	 */
	private ChorusEntity chorus;
	/** 为true时按id重新加载合唱信息 */
	private boolean openedFromChorus;

	RelativeLayout.LayoutParams footerLayoutParams;
	private TextView singerView;
	private TextView whoSangLabelView;
	private TextView songTitleView;
	LinearLayout playersLayout;

	/**
	 * Each task and request pair below is created on its first load and reused afterwards; later
	 * loads only change start and the id on the same request object.
	 */
	private GetCompositionListBySongIdTask compositionListTask;
	private GetCompositionsByChorusIdTask chorusCompositionsTask;
	private GetChorusesBySongIdTask chorusesBySongTask;
	private GetChorusesByParentIdTask chorusesByParentTask;
	private GetCompositionListBySongIdRequest compositionListRequest;
	private GetCompositionsByChorusIdRequet chorusCompositionsRequest;
	private GetChorusesBySongIdRequet chorusesBySongRequest;
	private GetChorusesByParentIdRequet chorusesByParentRequest;
	private TextView commentView;

	/** 是否在看合唱 */
	private boolean isChorusMode;
	/**
	 * One callback is shared by both composition tasks, the other by both chorus tasks.
	 */
	DataCallback<ArrayList<CompositionList>> compositionCallback = new CompositionListCallback(this);
	DataCallback<ArrayList<ChorusEntity>> chorusCallback = new ChorusesLoadCallback(this);

	/**
	 * "song" wins over "chorus" when both extras are present; with neither, song and chorus stay
	 * null while initListeners dereferences one of them, so one of the two extras is required.
	 */
	private void initViews() {
		// The "flag" extra decides whether the chorus is fetched again by id; it defaults to
		// false.
		openedFromChorus = getIntent().getBooleanExtra("flag", false);
		songTitleView = (TextView) findViewById(R.id.tv_name);
		singerView = (TextView) findViewById(R.id.tv_singer);
		singButton = findViewById(R.id.btn_sing);
		firstTab = findViewById(R.id.tab_favorite);
		secondTab = findViewById(R.id.tab_composition);

		footerView = findViewById(R.id.layout_footer);

		rootView = findViewById(R.id.layout_root);
		// This cast holds only while the footer's parent is a RelativeLayout.
		footerLayoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();

		whoSangLabelView = (TextView) findViewById(R.id.tv_who_sang);

		compositionListView = (ReFreshListView) findViewById(android.R.id.list);
		chorusListView = (ReFreshListView) findViewById(R.id.list_chorus);
		playersLayout = (LinearLayout) findViewById(R.id.layout_playersinfo);
		commentView = (TextView) findViewById(R.id.tv_song_desc);
		singerView = (TextView) findViewById(R.id.tv_singer);
		// The first tab starts selected, which the tab handling in onClick relies on to keep
		// exactly one tab selected.
		firstTab.setSelected(true);

		if (getIntent().hasExtra("song")) {
			song = (SongsEntity) getIntent().getSerializableExtra("song");
			songTitleView.setText(song.songName);
			singerView.setText("原唱：" + song.singerName);
			isChorusMode = false;
			((Button) singButton).setText("我也唱");
			whoSangLabelView.setText("谁唱过");
			commentView.setVisibility(View.GONE);
			// Song mode hides the players strip, because only chorus mode requests players.
			playersLayout.setVisibility(View.GONE);
		} else if (getIntent().hasExtra("chorus")) {
			chorus = (ChorusEntity) getIntent().getSerializableExtra("chorus");
			songTitleView.setText(chorus.songName);
			singerView.setText("发起人：" + chorus.authorName);
			singerView.setVisibility(View.GONE);
			((Button) singButton).setText("合唱");
			isChorusMode = true;
			whoSangLabelView.setText("谁合唱过");
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(chorus.comment);
			if(openedFromChorus){
				// Only when opened with flag true is the chorus fetched again by uid, through
				// ChorusCallback.
				loadChorusById(chorus.uid);
			}
			// Every chorus-mode open requests the parent players, and PlayersInfoCallback renders
			// them into playersLayout.
			loadChorusParentPlayers(chorus.uid);
		}
		adjustLayout();
	}

	/**
	 * Builds a new request and task on each call and uses refresh() rather than the paged load the
	 * list loaders use.
	 */
	private void loadChorusById(String chorusId){
		GetChorusesByIdRequet chorusRequest=new GetChorusesByIdRequet();
		chorusRequest.chorusId=chorusId;
		new GetChorusByIdTask(this, chorusRequest, new ChorusCallback(this)).refresh();
	}
	/**
	 * Loads song compositions by page: start is the offset, and load(start > 0) separates the
	 * first page from later ones, so start 0 calls load(false) and start 20 calls load(true).
	 */
	private void loadCompositions(String songId, int start) {
		if (compositionListTask == null) {
			compositionListRequest = new GetCompositionListBySongIdRequest(songId);
			compositionListTask = new GetCompositionListBySongIdTask(compositionListView, compositionListRequest,
					compositionCallback);
		}
		compositionListRequest.start = start;
		// songId is set on every call because the reused request keeps whatever id it last had.
		compositionListRequest.songId = songId;
		compositionListTask.load(start > 0);
	}

	/**
	 * Adds a new LayoutSizeListener to the root view tree on every call; it is called from
	 * initViews and from each PlayersInfoCallback.onUpdate that reaches the layout.
	 */
	void adjustLayout() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
	}

	/**
	 * Asks for the first 20 players (start 0, count 20); nothing here loads further pages.
	 */
	private void loadChorusParentPlayers(String chorusId) {
		GetChorusesParentsPlayerInfoRequest request = new GetChorusesParentsPlayerInfoRequest();
		request.chorusId = chorusId;
		request.start = 0;
		request.count = 20;
		new GetChorusesParentsPlayerInfoTask(this, request, new PlayersInfoCallback(this)).refresh();
	}

	/**
	 * Uses the same lazy task reuse and start handling as loadCompositions, keyed by chorus id and
	 * feeding the same list view and callback.
	 */
	private void loadChorusCompositions(String chorusId, int start) {
		if (chorusCompositionsTask == null) {
			chorusCompositionsRequest = new GetCompositionsByChorusIdRequet();
			chorusCompositionsTask = new GetCompositionsByChorusIdTask(compositionListView, chorusCompositionsRequest,
					compositionCallback);
		}
		chorusCompositionsRequest.start = start;
		chorusCompositionsRequest.chorusId = chorusId;
		chorusCompositionsTask.load(start > 0);
	}

	/**
	 * Adapters are attached before any load starts, and both lists load at once even though only
	 * one tab is visible.
	 */
	private void initListeners() {
		singButton.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		compositionListView.setOnItemClickListener(this);
		chorusListView.setOnItemClickListener(this);
		compositionAdapter = new CompositionDetailAdapter();
		compositionListView.setAdapter(compositionAdapter);
		chorusAdapter = new ChorusListAdapter(false);
		chorusListView.setAdapter(chorusAdapter);
		
		if (!isChorusMode) {
			loadCompositions(song.uid, 0);
		} else {
			loadChorusCompositions(chorus.uid, 0);
		}
		if (!isChorusMode) {
			loadChorusesBySong(song.uid, 0);
		} else {
			loadChorusesByParent(chorus.uid, 0);
		}
	}

	/**
	 * Loads the chorus list for song mode by song id, paged the same way as loadCompositions.
	 */
	private void loadChorusesBySong(String songId, int start) {
		if (chorusesBySongTask == null) {
			chorusesBySongRequest = new GetChorusesBySongIdRequet();
			chorusesBySongTask = new GetChorusesBySongIdTask(chorusListView, chorusesBySongRequest, chorusCallback);
		}
		chorusesBySongRequest.start = start;
		chorusesBySongRequest.songId = songId;
		chorusesBySongTask.load(start > 0);
	}

	/**
	 * isSendChorus true picks AudioMixerActivity, while false or null keeps VideoMixerActivity. It
	 * is called by checkSongAndStart when the file is already local, or by SongDownloadCallback
	 * after a successful download.
	 */
	void startMixer() {
		// The raw Class lets one variable hold either mixer class.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Class clazz = VideoMixerActivity.class;
		if (song.isSendChorus != null && song.isSendChorus) {
			clazz = AudioMixerActivity.class;
		}
		Intent intent = new Intent(WhoSangAcitivity.this, clazz);
		intent.putExtra("song", song);
		startActivity(intent);
		// In chorus mode the chorus record is saved with isDown 1, not the SongsEntity built from
		// it; in song mode the song is saved with "1".
		if (isChorusMode) {
			chorus.isDown = 1;
			ChorusDao dao = new ChorusDao();
			dao.save(chorus,false);
			dao.close();
		} else {
			song.isDown = "1";
			SongDao dao = new SongDao();
			dao.save(song,false);
			dao.close();
		}
	}

	/**
	 * Loads the chorus list for chorus mode by parent id, paged the same way as loadCompositions.
	 */
	private void loadChorusesByParent(String parentId, int start) {
		if (chorusesByParentTask == null) {
			chorusesByParentRequest = new GetChorusesByParentIdRequet();
			chorusesByParentTask = new GetChorusesByParentIdTask(chorusListView, chorusesByParentRequest, chorusCallback);
		}
		chorusesByParentRequest.start = start;
		chorusesByParentRequest.parentId = parentId;
		chorusesByParentTask.load(start > 0);
	}

	/**
	 * The lyric fetch starts without a listener and is not waited for; only the audio file decides
	 * between downloading through SongDownloadCallback and calling startMixer at once.
	 */
	private void checkSongAndStart() {
		// An empty lyric path skips the lyric fetch.
		if (!song.getLyricPath().isEmpty()) {
			String path = ImageUrlUtils.getLocalPath(song.getLyricPath(), false);
			if (!new File(path).exists()) {
				Downloader.getFile(song.getLyricPath(), false);
			}
		}
		
		// 如果本地已经有歌曲数据，则跳过下载过程
		String path = ImageUrlUtils.getLocalPath(song.getFilePath(), false);
		// A song whose uid equals this fixed literal never downloads; it goes straight to
		// startMixer even without a local file.
		if (!new File(path).exists()&&!song.uid.equals("ffffffffffffffffffffff0")) {
			// Without a network connection the user gets a toast and nothing starts.
			if(!HttpClientUtil.isNetworkAvailable()){
				ToastUtils.show2("没有网络，下载失败");
				return;
			}
			// Creating the callback shows its progress dialog, and its onSuccess calls startMixer.
			SongDownloadCallback downloadListener = new SongDownloadCallback(this, 1, song);
			Downloader.getFile(song.getFilePath(), false,downloadListener);
		} else {
			startMixer();
		}
	}

	/**
	 * Adds two items in group 0, and only for the sing button; their ids 0 and 1 are what
	 * onMenuAction switches on.
	 */
	@Override
	public void onCreateMenu(MenuDialog menu, View target) {
		if(target==singButton){
			menu.addItem(0, 0, "录制作品");
			menu.addItem(0, 1, "发起合唱");
		}
	}

	/**
	 * Item 0 sets isSendChorus false, so startMixer opens VideoMixerActivity; item 1 sets it true
	 * for AudioMixerActivity. Other groups or ids do nothing, and in chorus mode song is first
	 * rebuilt from chorus.
	 */
	@Override
	public void onMenuAction(View target,CharSequence title,int group,int id,int order) {
		switch (group) {
		case 0:{
			switch (id) {
			case 0:
				if(isChorusMode){
					song = new SongsEntity(chorus);
				}
				song.isSendChorus = false;
				checkSongAndStart();
				break;
			case 1: {
				if(isChorusMode){
					song = new SongsEntity(chorus);
				}
				song.isSendChorus = true;
				checkSongAndStart();
				break;
			}
			}
		}
		}
	}

	/**
	 * The sing button follows the same path as menu item 0. Each tab acts only when the other tab
	 * is selected, so tapping the current tab changes nothing and exactly one list stays visible.
	 */
	@Override
	public void onClick(View v) {
		if (v == singButton) {
			if(isChorusMode){
				song = new SongsEntity(chorus);
			}
			song.isSendChorus = false;
			checkSongAndStart();
		}else if(v==firstTab){
			if(secondTab.isSelected()){
				secondTab.setSelected(false);
				firstTab.setSelected(true);
				compositionListView.setVisibility(View.VISIBLE);
				chorusListView.setVisibility(View.GONE);
			}
		}else if(v==secondTab){
			if(!secondTab.isSelected()){
				firstTab.setSelected(false);
				secondTab.setSelected(true);
				compositionListView.setVisibility(View.GONE);
				chorusListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_who_sang);
		initViews();
		initListeners();
	}

	/**
	 * Branches on the selected tab. The first tab opens CompositionActivity at the tapped index
	 * with the whole adapter list. The second tab opens another WhoSangAcitivity for the tapped
	 * chorus without a "flag" extra, so that screen does not fetch the chorus again by id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
		if(firstTab.isSelected()){
			Intent intent=new Intent(this,CompositionActivity.class);
			intent.putExtra("index", position);
			intent.putExtra("list", (ArrayList)compositionAdapter.getItems());
			startActivity(intent);
		}else{
			ChorusEntity body = chorusAdapter.getItemAt(position);
			Intent intent = new Intent(this, WhoSangAcitivity.class);
			intent.putExtra("chorus", body);
			startActivitySingle(intent,false);
		}
	}
}
