/*
 * Shows group search results in a paged list inside FindSearchActivity. startTask(int, String)
 * stores the search name and fetches from an offset. Offset 0 replaces the list, shows a spinner
 * and toggles the host's title backdrop. Non-zero offsets come from load-more with the current
 * item count and append rows. One lazily built task and request object are reused and changed in
 * place for every fetch, and tapping a row opens ImCreateGroupActivity with that ImGroup.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.adapter.ImSearchAdapter;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.task.group_handler.GetGroupAndPlayerByNameTask;
import com.fenteria.mystyle.ui.find.FindSearchActivity;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

import java.util.ArrayList;
import java.util.List;

public final class FindSearchGroupListView extends LoadMoreOverScrollListView implements OnTaskCompleteListener<ArrayList<BaseModel2>>, AdapterView.OnItemClickListener, OnLoadMoreListener
{
    private ImSearchAdapter                                adapter;

    private GetGroupAndPlayerByNameTask                    task;
    private GetGroupAndPlayerByNameTask.GetGroupAndPlayerByNameRequest request;

    private int                                            type;
    private String                                         name;                                 //搜索的名字

    public FindSearchGroupListView(Context context, int type)
    {
        super(context);
        this.type = type;
        setBackgroundColor(Color.TRANSPARENT);
        setDivider(null);
        setDividerHeight(0);
        adapter = new ImSearchAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnLoadMoreListener(this);
    }

    /**
     * A fresh search result replaces the whole list.
     */
    @Override
    public void onTaskComplete(ArrayList<BaseModel2> result)
    {
        adapter.setList((List) result);
        // More pages are assumed only when this page filled the requested count; with a count of
        // 20, 20 rows allow load-more but 19 stop it.
        setHasMore(result.size() >= request.count);

        // The context must be a FindSearchActivity; an empty result hides its title backdrop for
        // this list's type and clears the background.
        if (result.isEmpty())
        {
            ((FindSearchActivity) getContext()).hideTitleBack(type);
            setBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
            ((FindSearchActivity) getContext()).showTitleBack(type);
            setBackgroundColor(Color.WHITE);
            setSelection(0);
        }

        // onTaskCancel is reused here only to hide the progress spinner.
        onTaskCancel();
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<BaseModel2> result)
    {
        adapter.addAll((List) result);
        setHasMore(result.size() >= request.count);
        loadMoreComplete();
    }

    @Override
    public void onTaskFailed(String event, int errorCode)
    {
        // A failure ends both the load-more state and the spinner, whichever kind of fetch was
        // running.
        loadMoreComplete();
        onTaskCancel();
    }

    @Override
    public void onTaskCancel()
    {
        hideProgress();
    }

    @Override
    public void onLoadMore(LoadMoreable loadMoreListView)
    {
        // The next offset is the number of rows already shown, so offsets follow the adapter size.
        startTask(adapter.getSize());
    }

    public void startTask(int start)
    {
        // Without a stored name nothing is fetched, so a load-more before any search does nothing.
        if ((name == null) || (name.isEmpty()))
        {
            return;
        }

        // The request and task are built once; type 1 and the current user's uid are set only
        // here, while later calls change only the name and offset.
        if (task == null)
        {
            request = new GetGroupAndPlayerByNameTask.GetGroupAndPlayerByNameRequest();
            request.type = 1;
            request.playerid = Constants.getUser().uid;
            task = new GetGroupAndPlayerByNameTask(getContext(), request, this);
        }

        request.searchname = name;
        request.start = start;

        // Offset 0 is a new search with a spinner; any other offset goes through load(true) as a
        // further page.
        if (start == 0)
        {
            showProgress();
            task.start();
        }
        else
        {
            task.load(true);
        }
    }

    public void startTask(int start, String search)
    {
        name = search;
        startTask(start);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Every row is cast to ImGroup, so the adapter must hold only groups here.
        ImGroup item = (ImGroup) adapter.getItem(position);
        Intent intent = new Intent(getContext(), ImCreateGroupActivity.class);
        intent.putExtra("imGroup", item);
        getContext().startActivity(intent);
    }

    public void clear()
    {
        // Clearing empties the list and background but keeps the stored name, so a later load-more
        // still searches the last name.
        adapter.setList((List) null);
        setBackgroundColor(Color.TRANSPARENT);
    }

}
