/*
 * Fetches the latest singer version from songHandler/getLatestSingerVersion and wraps the items
 * object in a SingerVersion for the listener.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.model.SingerVersion;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * <p>
 * 获取最新版本信息
 */
public final class GetLatestSingerVersionTask extends FenteriaTask<SingerVersion> {

    public GetLatestSingerVersionTask(Context context, FenteriaRequest request, OnTaskCompleteListener<SingerVersion> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        // Only needRestart is set; needToast is not set, unlike most sibling tasks.
        needRestart = true;
    }

    @Override
    protected String getApiMethodName() {

        return "songHandler/getLatestSingerVersion";
    }

    @Override
    protected SingerVersion praseJson(JSONObject dataObject) throws Throwable {
        JSONObject item = dataObject.optJSONObject("items");
        // When items is missing or not an object, a default SingerVersion is returned instead of
        // null, so the listener always receives an instance.
        if (item != null)
            return new SingerVersion(item);
        return new SingerVersion();
    }

}
