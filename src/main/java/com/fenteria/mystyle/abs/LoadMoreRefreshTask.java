package com.fenteria.mystyle.abs;

import android.content.Context;

import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.interfaces.AdapterViewInterface;
import com.obtazo.library.interfaces.LoadMoreRefreshable;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * A list that pulls to refresh and loads more pages: a refresh asks from start 0, a load-more
 * from the end of the pages asked for (the server's rows, not a row a task adds itself); a page
 * shorter than the request's count means there is no more.
 */
public abstract class LoadMoreRefreshTask<T extends AbsModel> extends ReFreshListTask<T> implements
		OnLoadMoreListener {

	private int loadedCount;

	public LoadMoreRefreshTask(LoadMoreRefreshable listView, LoadMoreRequest request) {
		super(listView, request);
	}

	public LoadMoreRefreshTask(LoadMoreRefreshable listView, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<T>> completeListener) {
		super(listView, request, completeListener);
	}

	public LoadMoreRefreshTask(Context context, LoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<T>> completeListener) {
		super(context, request, completeListener);
	}

	public LoadMoreRefreshTask(Context context, LoadMoreRequest request) {
		super(context, request);
	}

	private LoadMoreRequest pageRequest() {
		return (LoadMoreRequest) request;
	}

	@Override
	protected void initListViewListeners(AdapterViewInterface listView) {
		super.initListViewListeners(listView);
		if (listView instanceof LoadMoreable) {
			((LoadMoreable) listView).setOnLoadMoreListener(this);
		}
	}

	@Override
	public void start() {
		if (request != null) {
			pageRequest().start = 0;
		}
		super.start();
	}

	/** Sends the request as its caller set it: a page more when isLoadMore, else the first. */
	public void start(boolean isLoadMore) {
		start(isLoadMore, false);
	}

	@Override
	public void onHeaderRefresh(Refreshable listView) {
		if (request != null) {
			pageRequest().start = 0;
		}
		super.onHeaderRefresh(listView);
	}

	@Override
	public void onLoadMore(LoadMoreable loadMoreable) {
		if (request != null) {
			pageRequest().start = loadedCount;
		}
		start(true, false);
	}

	@Override
	public void onTaskComplete(ArrayList<T> result) {
		loadedCount = pageRequest().count;
		super.onTaskComplete(result);
		updateHasMore(result);
	}

	@Override
	protected void onTaskLoadMoreComplete(ArrayList<T> result) {
		loadedCount += pageRequest().count;
		super.onTaskLoadMoreComplete(result);
		updateHasMore(result);
	}

	/** Lets the footer ask for a page again, however the request ended. */
	@Override
	protected void onTaskFinish() {
		super.onTaskFinish();
		if (listView instanceof LoadMoreable) {
			((LoadMoreable) listView).loadMoreComplete();
		}
	}

	private void updateHasMore(ArrayList<T> result) {
		if (listView instanceof LoadMoreable && request != null) {
			((LoadMoreable) listView).setHasMore(result != null && result.size() >= pageRequest().count);
		}
	}
}
