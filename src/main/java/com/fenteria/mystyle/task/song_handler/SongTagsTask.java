/*
 * Requests the song tags from the songHandler/getSongTags method and turns the "items" array of
 * the reply into a list of SongTagsEntity, either for a completion listener or for a refreshing
 * list view with its load-more request.
 */
package com.fenteria.mystyle.task.song_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.abs.ReFreshListTask;
import com.fenteria.mystyle.model.SongTagsEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取歌曲标签
 *
 */
public final class SongTagsTask extends ReFreshListTask<SongTagsEntity> {

    /**
     * Used without a list view: the base task gets a null request and the listener that receives
     * the parsed list.
     */
    public SongTagsTask(Context context, OnTaskCompleteListener<ArrayList<SongTagsEntity>> listener) {
        super(context, null, listener);
    }

    public SongTagsTask(ReFreshListView listView, LoadMoreRequest request) {
        super(listView, request);
    }


    @Override
    protected void init() {
        needLast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "songHandler/getSongTags";
    }

    @Override
    protected ArrayList<SongTagsEntity> praseJson(JSONObject dataObject) throws Throwable {

        ArrayList<SongTagsEntity> list_songtags = new ArrayList<SongTagsEntity>();
        JSONArray jsonarray = dataObject.optJSONArray("items");
        // A reply without "items" yields an empty list rather than an error, because the null
        // check is tested before length() on each pass.
        for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
            SongTagsEntity songtag = new SongTagsEntity(jsonarray.optJSONObject(i));
            list_songtags.add(songtag);
        }
        return list_songtags;
    }
}
