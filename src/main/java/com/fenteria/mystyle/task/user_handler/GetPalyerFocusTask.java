package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取player2是否关注player1
 *
 */
public class GetPalyerFocusTask extends FenteriaTask<Boolean> {

    public GetPalyerFocusTask(Context context, GetPalyerFocusRequest request, OnTaskCompleteListener<Boolean> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {

        // Keeps whatever the base init sets, then adds needLast.
        super.init();
        needLast = true;

    }

    @Override
    protected String getLastTag() {

        GetPalyerFocusRequest request_temp = (GetPalyerFocusRequest) request;
        // The cache tag is the length of the first id followed by the two ids joined, so results
        // are kept per ordered pair: (a, b) and (b, a) get different tags, and a null id becomes
        // the text "null".
        String id1 = String.valueOf(request_temp.playerId1);
        return id1.length() + ":" + id1 + request_temp.playerId2;
    }

    /**
     * 请求
     *
     */
    public final static class GetPalyerFocusRequest extends FenteriaRequest {
        public String playerId1;// player1=自己 player2=其他歌者
        public String playerId2;

        public GetPalyerFocusRequest(String playerId1, String playerId2) {
            super();
            this.playerId1 = playerId1;
            this.playerId2 = playerId2;
        }
    }

    @Override
    protected String getApiMethodName() {

        return "userHandler/getPalyerFocus";
    }

    @Override
    protected Boolean praseJson(JSONObject dataObject) throws Throwable {

        // A missing status defaults to "1", read as not following; only "2" and "3" count as
        // following.
        String isFocus = dataObject.optJSONObject("items").optString("status", "1");
        return isFocus.equals("2") || isFocus.equals("3");
    }

}
