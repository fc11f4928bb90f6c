/*
 * Loads the paged comment list for one photo from compositionHandler/findCommonByPhoto, bound to a
 * PullRefreshView, and flattens each comment and its replies into a single list. init switches on
 * progress and caching, and the request's uid serves as the cache suffix.
 */
package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：（根据图片id查询评论列表(包括回复))
 */
public final class FindCommonByPhotoTask extends BaseLoadMoreRequest<Comments> {

    /**
     * callback is a raw DataCallback, so the compiler does not check that it expects an
     * ArrayList<Comments>.
     */
    public FindCommonByPhotoTask(PullRefreshView listView, LoadMoreRequest loadMoreRequest, DataCallback callback) {
        super(listView, loadMoreRequest, callback);
    }


    @Override
    protected String getUrl() {
        return "compositionHandler/findCommonByPhoto";
    }

    /**
     * Works like the per-work comment parser: item i is added, then every object in its
     * commentList. For example, [P with commentList [r1], Q] becomes [P, r1, Q], and a missing or
     * empty items array gives an empty list.
     */
    @Override
    protected ArrayList<Comments> parseItems(JSONObject json) {
        ArrayList<Comments> comments = new ArrayList<Comments>();
        JSONArray jArray = json.optJSONArray("items");
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0, length = jArray.length(); i < length; i++) {
                JSONObject object = jArray.optJSONObject(i);
                comments.add(new Comments(object));

                if (object.has("commentList")){
                    JSONArray jArray_comment = object.optJSONArray("commentList");
                    if (jArray_comment != null && jArray_comment.length() > 0) {
                        for (int j = 0, length1 = jArray_comment.length(); j < length1; j++) {
                            JSONObject jsonObject = jArray_comment.optJSONObject(j);
                            comments.add(new Comments(jsonObject));
                        }
                    }
                }
            }
        }
        return comments;
    }

    @Override
    protected Serializable parseJson(JSONObject json) {
        return parseItems(json);
    }

    @Override
    protected void init() {
        showProgress = true;
        cacheEnabled = true;
    }

    @Override
    protected String getCacheSuffix() {
        // This cast needs helper to be a FindCommonByPhotoRequest, although the constructor's
        // parameter type admits any LoadMoreRequest. Any other subclass makes this throw
        // ClassCastException.
        return ((FindCommonByPhotoRequest) helper).uid;
    }

    public static final class FindCommonByPhotoRequest extends LoadMoreRequest{
            public String uid;
            /**
             * Stores the uid argument as uid, which also keys the cache.
             */
            public FindCommonByPhotoRequest(String uid) {
                super();
                this.uid = uid;
            }


    }
}
