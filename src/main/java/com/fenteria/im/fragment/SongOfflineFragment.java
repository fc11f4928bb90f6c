/*
 * Lists songs already cached on a KTV box, fetched from a request URL for that box. init reads the
 * arguments and builds the adapter, then startTask resolves the base URL through BoxIpController
 * and starts GetCachedVodListTask, with the callbacks switching between the list plus tv_info and
 * the tv_empty_info message. lastTime, set whenever a request is actually sent, lets onSelect skip
 * reloads within ten seconds.
 */
package com.fenteria.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.SongsEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.box_handler.GetCachedVodListTask;
import com.fenteria.mystyle.ui.adapter.SongListAdapter;
import com.fenteria.mystyle.ui.viewmanager.BoxIpController;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

public final class SongOfflineFragment extends AbsFragment implements
    OnTaskCompleteListener<ArrayList<SongsEntity>> {
    private ReFreshListView listView;
    private SongListAdapter adapter;
    private TextView tv_info;
    private TextView tv_empty_info;
    private int source;
    public static final int REQUEST_CODE = 23414;
    private Bundle mArgs;
    private boolean isFamily;
    private long lastTime = 0;

    @Override
    protected int getViewId() {
	return R.layout.fragment_song_offline;
    }

    @Override
    protected void init() {
	mArgs = getArguments();
	if (mArgs == null) {
	    return;
	}
	isFamily = mArgs.getBoolean("isFamily");
	listView = (ReFreshListView) findViewById(R.id.list);
	tv_info = (TextView) findViewById(R.id.tv_info);
	tv_empty_info = (TextView) findViewById(R.id.tv_empty_info);
	// A missing "source" defaults to 1 until a loaded song replaces it.
	source = mArgs.getInt("source", 1);
	adapter = new SongListAdapter(getActivity(), true, false, isFamily);
	listView.setAdapter(adapter);
	adapter.setSource(source);
	adapter.setArguments(mArgs);
	startTask();
    }

    @Override
    protected void initListeners() {
    }

    private void startTask() {
	// listView is null when init returned early for missing arguments, in which case mArgs is null
	// too and nothing can be requested.
	if (listView == null) {
	    return;
	}
	// 从KTV机数据库中获取已缓存的歌曲列表
	UserInfo userInfo = Constants.getUser();
	if (userInfo == null) {
	    return;
	}
	String boxId = mArgs.getString("boxId");
	String groupId = mArgs.getString("groupId");
	String requestUrl = BoxIpController.getBoxRequestUrl(groupId, isFamily);
	// When BoxIpController gives a null or empty URL, no request is sent and the empty message
	// replaces the list and info text.
	if (TextUtils.isEmpty(requestUrl)) {
	    if (tv_info != null) {
		listView.setVisibility(View.GONE);
		tv_info.setVisibility(View.GONE);
		tv_empty_info.setVisibility(View.VISIBLE);
	    }
	    return;
	}
	// Recorded only when a request is really sent, so a failed URL lookup does not block the next
	// onSelect from retrying.
	lastTime = System.currentTimeMillis();
	listView.setVisibility(View.VISIBLE);
	listView.showProgress();
	GetCachedVodListTask.GetCachedVodListRequest request = new GetCachedVodListTask.GetCachedVodListRequest(
		groupId, userInfo.uid, boxId);
	request.count = 200;
	GetCachedVodListTask task = new GetCachedVodListTask(listView, request,
		this);
	task.needToast = true;
	// Plain concatenation: a base ending in "/" yields ".../vod/getCachedVodList".
	task.url = requestUrl + "vod/getCachedVodList";
	task.start();
    }

    @Override
    public void onTaskComplete(ArrayList<SongsEntity> t) {
	// A non-empty result shows tv_info and takes source from the first song; an empty one shows
	// the empty message instead.
	if (!t.isEmpty()) {
	    tv_info.setVisibility(View.VISIBLE);
	    tv_empty_info.setVisibility(View.GONE);
	    source = t.get(0).source;
	    adapter.setSource(source);
	} else {
	    if (tv_info != null) {
		tv_info.setVisibility(View.GONE);
		tv_empty_info.setVisibility(View.VISIBLE);
	    }
	}
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<SongsEntity> t) {

    }

    @Override
    public void onTaskFailed(String message, int taskId) {
	// A failure swaps to the empty message only while the adapter holds no songs, so a failed
	// reload keeps earlier songs visible.
	if (tv_info != null && adapter != null && adapter.getSize() == 0) {
	    tv_info.setVisibility(View.GONE);
	    tv_empty_info.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void onTaskCancel() {
    }

    @Override
    public void onSelect() {
	// Reloads only if more than 10 000 ms passed since the last sent request: selected 4 s after
	// it nothing happens, 12 s after it the list loads again. Before any request lastTime is 0, so
	// the check passes.
	if (System.currentTimeMillis() - lastTime > 10 * 1000) {
	    startTask();
	}
    }

}
