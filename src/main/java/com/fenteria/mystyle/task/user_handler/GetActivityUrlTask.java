/*
 * Fetches the activity link from userHandler/getActivityUrl. A non-empty result is stored in the
 * shared Constants.activity_url and is also returned to the listener. The one-argument constructor
 * creates the task with no listener.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.StringUtil;

import org.json.JSONObject;

/**
 * <p>
 * 获取活动链接
 */
public final class GetActivityUrlTask extends FenteriaTask<String> {
    public GetActivityUrlTask(Context context) {
        super(context, null);
    }

    public GetActivityUrlTask(Context context, OnTaskCompleteListener<String> listener) {
        super(context, null, listener);
    }

    @Override
    protected void init() {
        needToast = true;
        needRestart = true;
        needLast = true;
    }

    @Override
    protected String getApiMethodName() {

        return "userHandler/getActivityUrl";
    }

    @Override
    protected String praseJson(JSONObject dataObject) throws Throwable {
        String url = dataObject.optJSONObject("items").optString("url");
        // An empty URL is still returned, but it leaves the previously stored
        // Constants.activity_url unchanged.
        if (!StringUtil.isEmpty(url))
            Constants.activity_url = url;
        return url;
    }

}
