/*
 * Shows a song-picking screen for a box session: a header with singer and tag entry points sits
 * above a list of recommended songs. init reads the fragment arguments, builds the list and
 * adapter, and starts the recommendation request; onSelect starts it again. The source value
 * (default 1) picks the title text and which singer screen opens, and the first returned song can
 * overwrite it. Launched screens receive the fragment arguments as extras.
 */
package com.fenteria.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.box_handler.song.BoxGetRecommendedSongsTask;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.ui.song.SingerTagListAcitivity;
import com.fenteria.mystyle.ui.song.SingersListAcitivity;
import com.fenteria.mystyle.ui.song.SongTagsListAcitivity;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

public final class ImSelectSongFragment extends AbsFragment implements
	View.OnClickListener, OnTaskCompleteListener<ArrayList<SongsEntity>> {
    private ReFreshListView listView;
    private SongListAdapter adapter;
    private View txt_singer_song;
    private View txt_tag_song;
    private TextView tv_song;
    private int source;
    public static final int REQUEST_CODE = 23414;
    private Bundle mArgs;

    @Override
    protected int getViewId() {
	return R.layout.fragment_select_song;
    }

    @Override
    protected void init() {
	mArgs = getArguments();
	// Without arguments init stops here, so the list, adapter, header views and tv_song stay null.
	if (mArgs == null) {
	    return;
	}
	listView = (ReFreshListView) findViewById(R.id.list);
	// tv_song is looked up in the hosting activity's layout, not in this fragment's view, so the
	// title text belongs to the activity.
	tv_song = (TextView) getActivity().findViewById(R.id.tv_song);
	// The header is inflated without a parent and added to the list before the adapter is set, so
	// it scrolls as the first row.
	View header = getActivity().getLayoutInflater().inflate(
		R.layout.fragment_select_songs_top, null);
	txt_singer_song = header.findViewById(R.id.txt_singer_song);
	txt_tag_song = header.findViewById(R.id.txt_tag_song);

	// A missing "source" defaults to 1; any value above 1 selects the first title here and the
	// tag-based singer screen in onClick.
	source = mArgs.getInt("source", 1);
	if (source > 1) {
	    tv_song.setText("点歌台点歌");
	} else {
	    tv_song.setText("在线点歌");
	}
	listView.addHeaderView(header);
	// isFamily is read with Bundle's default, so it is false when the key is absent.
	adapter = new SongListAdapter(getActivity(), true, false,
		mArgs.getBoolean("isFamily"));
	listView.setAdapter(adapter);
	adapter.setSource(source);
	adapter.setArguments(mArgs);
	// The progress indicator is shown first, then the task is handed the list view along with the
	// request.
	listView.showProgress();
	startTask();
    }

    @Override
    protected void initListeners() {
	txt_singer_song.setOnClickListener(this);
	txt_tag_song.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.txt_singer_song:
	    // Source above 1 opens the singer tag list and also forwards source; otherwise the plain
	    // singer list gets the arguments without an explicit source extra.
	    if (source > 1) {
		Intent intent1 = new Intent(getActivity(),
			SingerTagListAcitivity.class);
		if (mArgs != null) {
		    intent1.putExtras(mArgs);
		    intent1.putExtra("source", source);
		    intent1.putExtra("ktvBox", true);
		}
		// Started through the activity with request code 123, so the result is delivered to the
		// activity's onActivityResult, not to this fragment.
		getActivity().startActivityForResult(intent1, 123);
	    } else {
		Intent intent = new Intent(getActivity(),
			SingersListAcitivity.class);
		if (mArgs != null) {
		    intent.putExtras(mArgs);
		    intent.putExtra("ktvBox", true);
		}
		getActivity().startActivityForResult(intent, 123);
	    }
	    break;
	case R.id.txt_tag_song:
	    Intent intent2 = new Intent(getActivity(),
		    SongTagsListAcitivity.class);
	    if (mArgs != null) {
		intent2.putExtras(mArgs);

	    }
	    // Unlike the singer branch, ktvBox and source are added even when there are no arguments.
	    intent2.putExtra("ktvBox", true);
	    intent2.putExtra("source", source);
	    getActivity().startActivityForResult(intent2, 123);
	    break;

	}
    }

    private void startTask() {
	// 获取推荐歌曲
	UserInfo userInfo = Constants.getUser();
	// With no logged-in user no request is sent.
	if (userInfo != null) {
	    // boxId and groupId are read as given; missing keys yield null and are passed on
	    // unchanged.
	    String boxId = mArgs.getString("boxId");
	    String groupId = mArgs.getString("groupId");
	    new BoxGetRecommendedSongsTask(
		    listView,
		    new BoxGetRecommendedSongsTask.BoxGetRecommendedSongsRequest(
			    groupId, userInfo.uid, boxId), this).start();
	}
    }

    @Override
    public void onSelect() {
	// Each selection restarts the recommendation request, with no time check.
	startTask();
    }

    @Override
    public void onTaskComplete(ArrayList<SongsEntity> t) {
	// An empty list leaves source and the title unchanged; otherwise the first song decides both,
	// e.g. a song with source 2 switches the adapter and title to the above-1 variant.
	if (!t.isEmpty()) {
	    SongsEntity songsEntity = t.get(0);
	    source = songsEntity.source;
	    adapter.setSource(source);
	    if (source > 1) {
		tv_song.setText("点歌台点歌");
	    } else {
		tv_song.setText("在线点歌");
	    }
	}
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<SongsEntity> t) {

    }

    @Override
    public void onTaskFailed(String message, int taskId) {
    }

    @Override
    public void onTaskCancel() {
    }

}
