/*
 * List-loading task tied to a pull-to-refresh list. When bound to a Refreshable,
 * initListViewListeners keeps it and registers the task as its refresh listener, so a pull
 * restarts the task. The progress indicator appears on a fresh start, and the refresh state is
 * cleared on completion or finish.
 */
package com.fenteria.mystyle.abs;

import android.content.Context;

import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.interfaces.AdapterViewInterface;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

public abstract class ReFreshListTask<T extends AbsModel> extends
		ListTask<T> implements OnRefreshListener {
	protected Refreshable listView;

	public ReFreshListTask(Context context, FenteriaRequest request) {
		super(context, request);
	}

	public ReFreshListTask(Context context, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<T>> completeListener) {
		super(context, request, completeListener);
	}

	public ReFreshListTask(Refreshable listView, FenteriaRequest request) {
		super(listView, request);
	}
	
	public ReFreshListTask(Refreshable listView, FenteriaRequest request,
			OnTaskCompleteListener<ArrayList<T>> onTaskCompleteListener) {
		super(listView, request, onTaskCompleteListener);
	}

	@Override
	protected void initListViewListeners(AdapterViewInterface listView) {
		// The cast requires the list passed in to implement Refreshable; any other
		// AdapterViewInterface throws ClassCastException.
		this.listView = (Refreshable) listView;
		this.listView.setOnRefreshListener(this);
	}

	@Override
	public void onHeaderRefresh(Refreshable listView) {
		// The pull header already shows activity, so the separate progress indicator is hidden
		// before restarting; the parameter shadows the field.
		if (listView != null)
			listView.hideProgress();
		start();
	}

	@Override
	public void onTaskComplete(ArrayList<T> result) {
		super.onTaskComplete(result);
		if (listView != null) {
			listView.refreshComplete();
		}
	}

	@Override
	protected void start(boolean isLoadMore, boolean isRestart) {
		// The spinner shows only when needToast is false, httpCallable is null and the call is not
		// a load-more.
		if (listView != null && !needToast && httpCallable == null && !isLoadMore)
			listView.showProgress();
		super.start(isLoadMore, isRestart);
	}

	@Override
	protected void onTaskFinish() {
		// Both indicators are reset, so the list leaves its loading state whether the run began
		// from start or from a pull.
		if (listView != null) {
			listView.hideProgress();
			listView.refreshComplete();
		}
	}
}
