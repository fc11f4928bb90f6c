/*
 * Shows the songs already picked, read from SongDbHelper, in a refreshable list with a header
 * offering browsing by singer and by tag. The source argument, defaulting to 1, sets the title
 * text, the adapter's mode and the extras passed to the browsing screens; a value above 1 picks
 * 点歌台点歌, otherwise 手机点歌. startTask reloads the list at init, on pull-to-refresh and whenever the
 * tab is selected.
 */
package com.fenteria.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.ui.dbhelper.SongDbHelper;
import com.fenteria.mystyle.ui.song.SingerTagListAcitivity;
import com.fenteria.mystyle.ui.song.SingersListAcitivity;
import com.fenteria.mystyle.ui.song.SongTagsListAcitivity;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/***
 * 点歌列表
 */
public final class ImHasSingSongFragment extends AbsFragment implements View.OnClickListener,
		OnTaskCompleteListener<ArrayList<SongsEntity>>, OnRefreshListener {

	public static final int REQUEST_CODE = 23414;

	private View txt_singer_song;
	private View txt_tag_song;
	private SongListAdapter adapter;
	private ReFreshListView listView;
	private TextView tv_song;
	private int source;

	@Override
	protected int getViewId() {
		return R.layout.fragment_select_song;
	}

	private Bundle mArgs;

	@Override
	protected void init() {

		mArgs = getArguments();
		// All setup, including the first load, runs only when the fragment was given arguments.
		if (mArgs != null) {
			listView = (ReFreshListView) findViewById(R.id.list);
			// Looked up in the host activity, not in this fragment's view, so the activity's
			// layout must contain it.
			tv_song = (TextView) getActivity().findViewById(R.id.tv_song);
			View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_select_songs_top, null);
			txt_singer_song = header.findViewById(R.id.txt_singer_song);
			txt_tag_song = header.findViewById(R.id.txt_tag_song);
			
			source = mArgs.getInt("source", 1);
			if (source > 1) {
				tv_song.setText("点歌台点歌");
			} else {
				tv_song.setText("手机点歌");
			}
			listView.addHeaderView(header);
			listView.setAdapter(adapter = new SongListAdapter(getActivity(), true, false, mArgs.getBoolean("isFamily")));
			adapter.setSource(source);
			adapter.setArguments(mArgs);
			// The progress shown here is hidden again at the end of startTask, right after the
			// database query fills the adapter.
			listView.showProgress();
			startTask();
		}
	}

	@Override
	protected void initListeners() {
		txt_singer_song.setOnClickListener(this);
		txt_tag_song.setOnClickListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_singer_song:
			// Above 1 the singer entry opens SingerTagListAcitivity, otherwise
			// SingersListAcitivity; every screen here is started from the activity with code 123,
			// so the result goes to the activity, not this fragment.
			if (source > 1) {
				Intent it = new Intent(getActivity(), SingerTagListAcitivity.class);
				if (null != mArgs) {
					it.putExtras(mArgs);
					// Put after putExtras so this value replaces any source in the arguments.
					it.putExtra("source", source);
					it.putExtra("ktvBox", true);
				}
				getActivity().startActivityForResult(it, 123);
			} else {
				Intent it = new Intent(getActivity(), SingersListAcitivity.class);
				if (null != mArgs) {
					it.putExtras(mArgs);
					it.putExtra("ktvBox", true);
				}
				getActivity().startActivityForResult(it, 123);
			}
			break;
		case R.id.txt_tag_song:
			Intent it = new Intent(getActivity(), SongTagsListAcitivity.class);
			if (null != mArgs) {
				it.putExtras(mArgs);
			}
			it.putExtra("ktvBox", true);
			it.putExtra("source", source);
			getActivity().startActivityForResult(it, 123);
			break;
		default:
			break;
		}
	}

	private void startTask() {
		if (listView != null) {
			// Load-more is turned off because the whole selection comes from the local database at
			// once.
			listView.setLoadMoreable(false);
			adapter.setList(new SongDbHelper().querySelectedSong());
			listView.hideProgress();
			// Ends a pull-to-refresh started by the user; the list has already been replaced at
			// this point.
			listView.refreshComplete();
		}
	}

	@Override
	public void onTaskComplete(ArrayList<SongsEntity> t) {
		// An empty list keeps the current source; otherwise the first song decides it, so a first
		// song with source 2 switches the title to 点歌台点歌.
		if (!t.isEmpty()) {
			source = t.get(0).source;
			adapter.setSource(source);

			if (source > 1) {
				tv_song.setText("点歌台点歌");
			} else {
				tv_song.setText("手机点歌");
			}
		}
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<SongsEntity> t) {
	}

	@Override
	public void onTaskFailed(String message, int code) {

	}

	@Override
	public void onTaskCancel() {

	}

	@Override
	public void onHeaderRefresh(Refreshable v) {
		startTask();
	}

	/**
	 * 切换到点歌列表，需要刷新
	 */
	@Override
	public void onSelect() {
		startTask();
	}
}
