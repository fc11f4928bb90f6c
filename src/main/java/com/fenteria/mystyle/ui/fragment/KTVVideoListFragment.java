/*
 * Shows a two-column refreshable grid of videos and opens a detail screen for the tapped entry.
 * The grid is created in getRootView, given an adapter in init, and initListeners then starts one
 * of two loading tasks, each handed the grid view: the newest-video task when no category is set,
 * otherwise the category task. setCategoryId therefore only matters if it is called before
 * initListeners runs.
 */
package com.fenteria.mystyle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.fenteria.mystyle.task.ktv_box_handler.GetNewestVideoListTask;
import com.fenteria.mystyle.task.ktv_box_handler.GetVideoByCategoryListTask;
import com.fenteria.mystyle.ui.adapter.VideoAdapter;
import com.fenteria.mystyle.ui.ktv.VideoDetailActivity;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.widget.ReFreshGridView;

/**
 * 视频列表
 */
public class KTVVideoListFragment extends AbsFragment implements AdapterView.OnItemClickListener {

	private ReFreshGridView gridView;
	private VideoAdapter adapter;
	private String categoryId;

	@Override
	protected View getRootView(Context context) {
		gridView = new ReFreshGridView(context);
		return gridView;
	}

	@Override
	protected void init() {
		gridView.getGridView().setNumColumns(2);
		// The adapter is kept in a field because onItemClick reads the tapped HotVideo back from
		// it by position.
		gridView.setAdapter(adapter = new VideoAdapter());
	}

	@Override
	protected void initListeners() {
		gridView.getGridView().setOnItemClickListener(this);
		if (categoryId == null) 
		{
			startTask();
		} else
		{
			getVideoByCategoryTask(categoryId);
		}
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while the grid reports itself as not clickable, so no detail screen
		// opens in that state.
		if (parent.isClickable()) {
			HotVideo hotVideo = adapter.getItem(position);
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			// Only the video's uid travels to the detail activity, under the extra key "uid".
			intent.putExtra("uid", hotVideo.uid);
			startActivity(intent);
		}
	}

	// 获取实时视频
	private void startTask() {
		GetNewestVideoListTask task = new GetNewestVideoListTask(gridView,
				new LoadMoreRequest());
		task.start();
	}

	// 根据种类获取视频信息
	private void getVideoByCategoryTask(String categoryId) {
		GetVideoByCategoryListTask.GetVideoByCategoryListRequest request = new GetVideoByCategoryListTask.GetVideoByCategoryListRequest(
				categoryId);
		GetVideoByCategoryListTask task = new GetVideoByCategoryListTask(
				gridView, request);
		task.start();
	}
}
