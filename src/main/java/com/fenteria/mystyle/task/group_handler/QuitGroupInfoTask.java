/*
 * Leaving a group reuses DeleteGroupInfoTask's request type, callback and parsing, and changes
 * only the endpoint path to groupHandler/quitGroupInfo.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.obtazo.library.callback.DataCallback;

/**
 * 退出群组
 * 
 */
public final class QuitGroupInfoTask extends DeleteGroupInfoTask
{

    public QuitGroupInfoTask(Context context, DeleteGroupInfoTask.DeleteGroupInfoRequest requestInfo,
            DataCallback<Boolean> callback)
    {
        super(context, requestInfo, callback);
    }

    @Override
    protected String getUrl()
    {
        return "groupHandler/quitGroupInfo";
    }
}
