/*
 * Feeds friend lists into the select-friend activity. onSuccess appends players to recentPlayers,
 * onUpdate replaces the list, and both then refresh the tab selection.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.model.Player;
import com.obtazo.library.callback.DataCallback;

import java.util.ArrayList;

class PlayerListCallback implements DataCallback
{
    final ImSelectFriendActivity activity;

    PlayerListCallback(ImSelectFriendActivity activity)
    {
        this.activity = activity;
    }

    public void onSuccess(Object data)
    {
        // The unchecked cast assumes the callback delivers an ArrayList of Player.
        appendPlayers((ArrayList)data);
    }

    public void replacePlayers(ArrayList<Player> players)
    {
        // The old list is cleared before the reference is swapped, so any other holder of it sees
        // it empty.
        this.activity.recentPlayers.clear();
        this.activity.recentPlayers = players;
        this.activity.refreshTabSelection();
    }

    public void onUpdate(Object data)
    {
        replacePlayers((ArrayList)data);
    }

    public void appendPlayers(ArrayList<Player> players)
    {
        this.activity.recentPlayers.addAll(players);
        this.activity.refreshTabSelection();
    }

    public void onComplete()
    {
    }

    @Override
    public void notifyError(String message, int code)
    {
    }
}
