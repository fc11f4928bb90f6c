/*
 * Loads the paged comment list for one work from compositionHandler/findCommonByComposition and
 * flattens top-level comments and their replies into one list for the callback. init turns on
 * progress and caching, and getCacheSuffix returns the request's uid, so cached lists are told
 * apart by work.
 */
package com.fenteria.mystyle.task.composition_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseLoadMoreRequest;
import com.fenteria.mystyle.model.Comments;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * description：（查询评论列表（包括回复列表））
 */
public final class FindCommonByCompositionTask extends BaseLoadMoreRequest<Comments> {

    public FindCommonByCompositionTask(Context context, FindCommonByCompositionRequest helper, DataCallback<ArrayList<Comments>> callback) {
            super(context, helper, callback);
    }


    @Override
    protected String getUrl() {
        return "compositionHandler/findCommonByComposition";
    }

    /**
     * Each top-level item is added first, followed directly by the entries of its commentList,
     * keeping server order. For example, items [A with commentList [a1, a2], B] become [A, a1, a2,
     * B]. A null or empty items array yields an empty list, never null.
     */
    @Override
    protected ArrayList<Comments> parseItems(JSONObject json) {
        ArrayList<Comments> comments = new ArrayList<Comments>();
        JSONArray jArray = json.optJSONArray("items");
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0, length = jArray.length(); i < length; i++) {
                JSONObject object = jArray.optJSONObject(i);
                comments.add(new Comments(object));

                // Items without commentList are skipped by the has check. A commentList that is
                // present but not an array, or is empty, adds nothing, since optJSONArray then
                // returns null or the length test fails.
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
    protected String getCacheSuffix() {
        return ((FindCommonByCompositionRequest) helper).uid;
    }


    @Override
    protected void init() {
        showProgress = true;
        cacheEnabled = true;
    }

    public static final class FindCommonByCompositionRequest extends LoadMoreRequest {
            public String uid;
            public FindCommonByCompositionRequest(String uid) {
                super();
                this.uid = uid;
            }


    }
}
