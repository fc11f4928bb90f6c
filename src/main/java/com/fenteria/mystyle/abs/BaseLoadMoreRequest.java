/*
 * Adds paging to the list request: the helper's start is set from the adapter's item count before
 * each load, pages arriving through onSuccess are appended, and onUpdate replaces the list. After
 * each page the load-more footer is closed and hasMore is switched off once a page comes back
 * shorter than the helper's count.
 */
package com.fenteria.mystyle.abs;

import android.content.Context;

import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.DataListAdapter;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.lifecycle.PullRefreshView;
import com.obtazo.library.lifecycle.RefreshableView;

import java.util.ArrayList;

public abstract class BaseLoadMoreRequest<T extends BaseModel2> extends
        BaseListRequest<T> implements OnLoadMoreListener, DataCallback<ArrayList<T>> {

    /**
     * The helper as the paging request, so callers set its start and read its count.
     */
    public final LoadMoreRequest request = (LoadMoreRequest) helper;

    public BaseLoadMoreRequest(Context c, LoadMoreRequest helper,
                               DataCallback<ArrayList<T>> callback) {
        super(c, helper, callback);
    }

    public BaseLoadMoreRequest(PullRefreshView layout, LoadMoreRequest helper) {
        super(layout, helper);
    }

    public BaseLoadMoreRequest(PullRefreshView layout, LoadMoreRequest helper,
                               DataCallback<ArrayList<T>> callback) {
        super(layout, helper, callback);
    }

    @Override
    public void onLoadMore(LoadMoreView view) {
        int index = 0;
        if (view != null) {
            // Start comes from the items already shown: 40 in the adapter sets start to 40 and
            // calls load(true), while an empty adapter or no view falls back to a full refresh
            // from 0.
            index = view.getAbsAdapter().getCount2();
        }
        ((LoadMoreRequest) helper).start = index;
        if (index == 0) {
            this.refresh();
        } else {
            this.load(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView layout) {
        ((LoadMoreRequest) helper).start = 0;
        // With start reset to 0 just above, a pull-to-refresh fetches the first page.
        this.refresh();
    }

    @Override
    public void onSuccess(ArrayList<T> t) {
        this.onItemsLoaded(t);
    }

    @Override
    public void notifyError(String error,int code) {
        super.notifyError(error, code);
        ((PullRefreshView) listView).loadMoreComplete();
    }

    @Override
    protected void endRefresh() {
        // Because the inherited showItems, notifyError and onComplete call endRefresh through this
        // override, each of them also closes the load-more footer.
        if (this.listView != null) {
            ((PullRefreshView) this.listView).loadMoreComplete();
        }
        super.endRefresh();
    }

    /**
     * Replaces the list with a page. hasMore stays on only for a full page: 20 items with count
     * 20 keeps it, 7 of 20 turns it off.
     */
    @Override
    public void showItems(ArrayList<T> items) {
        super.showItems(items);
        ((PullRefreshView) this.listView)
                .setHasMore(items.size() >= ((LoadMoreRequest) helper).count);
    }

    @Override
    public void onUpdate(ArrayList<T> items) {
        this.showItems(items);
    }

    @Override
    protected void bindListeners() {
        // Runs inside the BaseListRequest constructor, before this class's field initializers, so
        // it must not read the request field.
        super.bindListeners();
        ((PullRefreshView) this.listView).setOnLoadMoreListener(this);
    }

    /**
     * Results from onSuccess are appended to the adapter contents, while onUpdate replaces them
     * through showItems.
     */
    @Override
    public void onItemsLoaded(ArrayList<T> items) {
        ((DataListAdapter) this.listView.getAbsAdapter()).addAll(items);
        // The page size, not the adapter total, decides hasMore: with count 20 and 40 items shown,
        // a page of 5 turns it off.
        this.endRefresh();
        ((PullRefreshView) this.listView)
                .setHasMore(items.size() >= ((LoadMoreRequest) helper).count);
    }
}
