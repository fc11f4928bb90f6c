/*
 * Shows player search results in a paged list inside FindSearchActivity. The paging logic matches
 * the group search list. startTask(int, String) stores the name. Offset 0 replaces the list from
 * result.players and toggles the host's title backdrop. Load-more passes the current item count as
 * the offset and appends. A tapped row is turned into a Player, and after a login check the view
 * opens the user's own profile or a chat with the other player.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.adapter.ImSearchAdapter;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.model.result.SearchPlayerOrCompositionResult;
import com.fenteria.mystyle.task.solr.SearchPlayerOrCompositionTask;
import com.fenteria.mystyle.ui.find.FindSearchActivity;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

import java.util.List;

public final class FindSearchPlayerListView extends LoadMoreOverScrollListView implements OnTaskCompleteListener<SearchPlayerOrCompositionResult>, AdapterView.OnItemClickListener, OnLoadMoreListener
{
    private ImSearchAdapter                                adapter;

    private SearchPlayerOrCompositionTask                  task;
    private SearchPlayerOrCompositionTask.SearchPlayerOrCompositionRequest request;

    private int                                            type;
    private String                                         name;                                 //搜索的名字

    public FindSearchPlayerListView(Context context, int type)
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
     * Only the players list of the result is shown, replacing any earlier rows.
     */
    @Override
    public void onTaskComplete(SearchPlayerOrCompositionResult result)
    {
        adapter.setList(result.players);
        // More pages are assumed only when the players list filled the requested count, e.g. 20 of
        // 20.
        setHasMore(result.players.size() >= request.count);

        // Emptiness is judged by result.isEmpty(), not by the players list. The context must be a
        // FindSearchActivity, whose backdrop for this type is hidden on empty and shown otherwise.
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

        // Used only to hide the progress spinner after the first page.
        onTaskCancel();
    }

    @Override
    public void onTaskLoadMoreComplete(SearchPlayerOrCompositionResult result)
    {
        // Later pages append their players to the rows already shown.
        adapter.addAll(result.players);
        setHasMore(result.players.size() >= request.count);
        loadMoreComplete();
    }

    @Override
    public void onTaskFailed(String event, int errorCode)
    {
        // A failure clears both the load-more state and the spinner.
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
        // The offset of the next page equals the number of rows already loaded.
        startTask(adapter.getSize());
    }

    public void startTask(int start)
    {
        // Without a stored name no search runs.
        if ((name == null) || (name.isEmpty()))
        {
            return;
        }

        // The request and task are created once and reused; only type 1 is fixed here, while name
        // and offset are updated on each call.
        if (task == null)
        {
            request = new SearchPlayerOrCompositionTask.SearchPlayerOrCompositionRequest();
            request.type = 1;
            task = new SearchPlayerOrCompositionTask(getContext(), request, this);
        }

        request.searchname = name;
        request.start = start;

        // Offset 0 starts a fresh search with a spinner; other offsets use load(true) for the next
        // page.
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
        // Rows may be a Player or a GetUserByNameResult, and for the latter the player is read
        // from its player field.
        AbsModel item = adapter.getItem(position);

        Player player;
        if (item instanceof Player)
        {
            player = (Player) item;
        }
        else
        {
            player = ((GetUserByNameResult) item).player;
        }

        // Nothing opens when Util.needOpenLogin reports that login is needed.
        if (!Util.needOpenLogin(getContext()))
        {
            // 如果点开的人的用户id和自己相同 表示点开自己 
            if (player.uid.equals(Constants.getUser().uid))
            {
                // 自己的个人信息
                Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
                intent.putExtra("uid", player.uid);
                getContext().startActivity(intent);
            }
            else
            {
                // 和别人聊天
                Intent intent = new Intent(getContext(), ImChatActivity.class);
                // The chat screen gets a list item built from the tapped player by MessageUtil.
                intent.putExtra("chat", MessageUtil.getChatMessageMessageListItem(player));
                getContext().startActivity(intent);
            }
        }
    }

    public void clear()
    {
        // Clearing empties the list and background but keeps the stored name.
        adapter.setList((List) null);
        setBackgroundColor(Color.TRANSPARENT);
    }

}
