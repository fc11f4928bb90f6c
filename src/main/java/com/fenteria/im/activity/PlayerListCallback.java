package com.fenteria.im.activity;

import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

/**
 * onUpdate replaces the recent list and onSuccess appends to it; both then refresh the tab
 * selection.
 */
class PlayerListCallback implements DataCallback
{
    final ImSelectFriendActivity activity;

    PlayerListCallback(ImSelectFriendActivity paramImSelectFriendActivity)
    {
        this.activity = paramImSelectFriendActivity;
    }

    public void onSuccess(Object obj)
    {
        appendPlayers((ArrayList)obj);
    }

    public void replacePlayers(ArrayList<Player> paramArrayList)
    {
        // The old list is emptied before it is dropped, so any other holder of it sees it empty.
        this.activity.recentPlayers.clear();
        this.activity.recentPlayers = paramArrayList;
        this.activity.refreshTabSelection();
    }

    public void onUpdate(Object obj)
    {
        replacePlayers((ArrayList)obj);
    }

    public void appendPlayers(ArrayList<Player> paramArrayList)
    {
        this.activity.recentPlayers.addAll(paramArrayList);
        this.activity.refreshTabSelection();
    }

    public void onComplete()
    {
    }

    @Override
    public void notifyError(String paramString, int paramInt)
    {
    }
}
