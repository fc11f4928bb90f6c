/*
 * Searches songs, and optionally chorus entries, by a keyword typed into the title search bar, and
 * shows the hits in refreshable lists. Whether the activity was started with any extras picks the
 * mode. With extras, only the song list is used and row taps are left to the adapter. Without
 * extras, two radio buttons switch between a song list and a chorus list, and a row tap opens
 * WhoSangAcitivity. Each search reuses one lazily built task and request per list and resets the
 * offset to zero. Song results come back through the DataCallback methods and drive a list header
 * that holds the empty view and the ask-for-song button.
 */
package com.fenteria.mystyle.ui.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.task.solr.GetSongsByKeywordTask;
import com.fenteria.mystyle.task.solr.GetSongsByKeywordTask.GetSongsByKeywordRequest;
import com.fenteria.mystyle.task.solr.SearchChorusTask;
import com.fenteria.mystyle.ui.adapter.ChorusListAdapter;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class SearchMusicActivity extends AbsBaseActivity implements OnClickListener, OnItemClickListener,
		OnSearchListener, DataCallback {
	/**
	 * chorusList, songRadio, chorusRadio and chorusAdapter stay null in the mode started with
	 * extras; code that uses them either checks chorusList first or runs only from listeners that
	 * are registered in the other mode.
	 */
	private ReFreshListView mainList, chorusList;
	private GetSongsByKeywordTask songsTask;
	private SearchChorusTask chorusTask;
	/**
	 * Each request is created together with its task on the first search and is then changed in
	 * place for later searches.
	 */
	private GetSongsByKeywordRequest songsRequest, chorusRequest;

	private SongListAdapter adapter;
	private ChorusListAdapter chorusAdapter;
	private RadioButton songRadio, chorusRadio;
	private SearchTitleView searchTitle;
	/**
	 * Inflated on the first showResults call; a null askButton is what marks the header as not yet
	 * built.
	 */
	private View headerView, askButton, emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music);

		initViews();
		initSearchTitle();
	}

	private void initViews() {
		mainList = (ReFreshListView) findViewById(android.R.id.list);
		searchTitle = (SearchTitleView) findViewById(R.id.search_title);
		mainList.setBackgroundDrawable(null);
		((TextView) findViewById(R.id.txt_top_title)).setText("搜索歌曲");

		searchTitle.setHint("歌名、歌手");
		Bundle args = getIntent().getExtras();
		// Any extras at all select this mode. The adapter reads the "ktvBox" flag (false when
		// absent), the song/chorus switch layout is hidden, and no item listener is set on
		// mainList.
		if (args != null) {// 从点歌机点歌
			adapter = new SongListAdapter(this, args.getBoolean("ktvBox"));
			findViewById(R.id.song_layout).setVisibility(View.GONE);
		} else {// 普通ktv点歌
			adapter = new SongListAdapter(this, false);
			mainList.setOnItemClickListener(this);
		
			chorusRadio = (RadioButton) findViewById(R.id.radio_chorus);
			songRadio = (RadioButton) findViewById(R.id.radio_song);
			chorusList = (ReFreshListView) findViewById(R.id.list_chorus);
			chorusList.setAdapter(chorusAdapter = new ChorusListAdapter(true));
			chorusList.setOnItemClickListener(this);

			chorusRadio.setOnClickListener(this);
			songRadio.setOnClickListener(this);
		}

		// In the mode without extras this passes null arguments.
		adapter.setArguments(getIntent().getExtras());
		mainList.setAdapter(adapter);

	}

	private void initSearchTitle() {
		searchTitle.setOnSearchListener(this);
	}

	public void onSongsLoaded(ArrayList<SongsEntity> songs) {

	}

	@Override
	public void finish() {
		searchTitle.hideInput();
		super.finish();
	}

	@Override
	public void onClick(final View v) {
		// Both radios share this branch, and visibility follows songRadio alone, so exactly one
		// list is shown. Every other click comes from the header's ask button, the only other view
		// given this listener.
		if (v == chorusRadio || v == songRadio) {
			this.mainList.setVisibility(songRadio.isChecked() ? View.VISIBLE : View.GONE);
			this.chorusList.setVisibility(songRadio.isChecked() ? View.GONE : View.VISIBLE);
		} else {
			Intent re = new Intent(this, AskForSongActivity.class);
			startActivity(re);
		}
	}

	private void searchSongs(String keyword) {
		// The task is bound to mainList and reports back to this activity as its DataCallback.
		if (songsTask == null) {
			songsTask = new GetSongsByKeywordTask(mainList, songsRequest = new GetSongsByKeywordRequest(), this);
		}
		// Checked after the task exists, so a rejected keyword leaves the previous request
		// unchanged and runs nothing.
		if (DialogUtils.containsEmoji(keyword)) {
			ToastUtils.show2("关键字不能包含表情");
			return;
		}
		// Resetting start to 0 makes every new keyword fetch from the first page instead of
		// continuing an earlier offset.
		songsRequest.start = 0;
		songsRequest.keyword = keyword;
		songsTask.execute();
	}

	private void searchChorus(String keyword) {
		if (chorusTask == null) {
			chorusTask = new SearchChorusTask(chorusList, chorusRequest = new GetSongsByKeywordRequest());
		}
		chorusRequest.start = 0;
		chorusRequest.keyword = keyword;
		chorusTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchTitle.hideInput();
	}

	@Override
	public void onSearch(String keyword) {
		searchSongs(keyword);
		// chorusList is non-null only in the mode without extras, so the chorus search runs only
		// there.
		if (chorusList != null) {
			searchChorus(keyword);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch outside the search field closes the keyboard; the base handler's result is
		// returned unchanged.
		if (!isTouchInside(e, searchTitle.searchEdit)) {
			searchTitle.hideInput();
		}
		return super.onDown(e);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This listener is registered only in the mode without extras, so both radios exist here.
		// Song rows are read through mainList's adapter, and chorus rows straight from
		// chorusAdapter.
		if (this.songRadio.isChecked()) {
			if (mainList != null && mainList.getAbsAdapter() != null) {
				SongsEntity select = (SongsEntity)mainList.getAbsAdapter().getItemAt(position);
				Intent re = new Intent(this, WhoSangAcitivity.class);
				re.putExtra("song", select);
				startActivity(re);
			}
		} else if (chorusRadio.isChecked()) {
			ChorusEntity select = chorusAdapter.getItemAt(position);
			Intent re = new Intent(this, WhoSangAcitivity.class);
			re.putExtra("chorus", select);
			startActivitySingle(re, false);
		}

	}

	@Override
	public void onSuccess(Object o) {
		this.onSongsLoaded((ArrayList<SongsEntity>) o);
	}

	@Override
	public void onComplete() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onUpdate(Object o) {
		// Song results reach the screen through this callback; onSuccess feeds the empty
		// onSongsLoaded instead.
		this.showResults((ArrayList<SongsEntity>) o);
	}

	public void showResults(ArrayList<SongsEntity> songs) {
		if (askButton == null) {
			headerView = this.getLayoutInflater().inflate(R.layout.header_search_music, null);
			askButton = headerView.findViewById(R.id.btn_askforsong);
			emptyView = headerView.findViewById(R.id.pd_listview_emptyview);
			mainList.addHeaderView(headerView);
			askButton.setOnClickListener(this);
		}
		// With no hits, the header is stretched to the list's current height so the empty view
		// fills the visible list; for example, a list laid out at 900 px gets a 900 px header. If
		// the header has no layout params yet, a fill-width params object is created.
		if (songs.isEmpty()) {
			ToastUtils.show2("没有找到符合条件的歌曲");
			emptyView.setVisibility(View.VISIBLE);
			if (headerView.getHeight() != mainList.getHeight()) {
				LayoutParams layout = headerView.getLayoutParams();
				if (layout == null) {
					headerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, mainList.getHeight()));
				} else {
					layout.height = mainList.getHeight();
					headerView.requestLayout();
				}
			}
		} else {
			emptyView.setVisibility(View.GONE);
			// A header whose height equals the list's was stretched by an earlier empty result, so
			// it is returned to wrap-content.
			if (headerView.getHeight() == mainList.getHeight()) {
				headerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				headerView.requestLayout();
			}
		}
	}

	@Override
	public void notifyError(String error, int errorCode) {

	}

	@Override
	public void onActiveChanged(boolean active) {
		// Reopens the keyboard when the activity becomes active again.
		if (active) {
			if (searchTitle != null) {
				searchTitle.showInput();
			}
		}
	}

}
