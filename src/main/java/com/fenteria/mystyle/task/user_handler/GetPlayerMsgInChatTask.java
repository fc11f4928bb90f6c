/*
 * Fetches the chat relation between a player and another player from
 * userHandler/getPlayerMsgInChat. The items value is read as a string and mapped with Gson onto
 * GetPlayerMsgInChatResult, whose public fields are filled by matching JSON names. The request
 * keeps the two ids in the order given to its constructor.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.google.gson.Gson;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.umeng.socialize.utils.Log;

import org.json.JSONObject;

public final class GetPlayerMsgInChatTask extends FenteriaTask<GetPlayerMsgInChatTask.GetPlayerMsgInChatResult> {

    public GetPlayerMsgInChatTask(Context context, GetPlayerMsgInChatRequest request) {
        super(context, request);
    }

    public GetPlayerMsgInChatTask(Context context, GetPlayerMsgInChatRequest request, OnTaskCompleteListener<GetPlayerMsgInChatResult> listener) {
        super(context, request, listener);
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getPlayerMsgInChat";
    }

    @Override
    protected GetPlayerMsgInChatResult praseJson(JSONObject dataObject) throws Throwable {
        Log.i("nero", "GetPlayerMsgInChatTask:" + dataObject.toString());
        // Gson fills fields by name, so a JSON key that differs from relation, otherPlatitude,
        // otherPlongitude or otherPCity leaves that field at its default of 0 or null. An empty
        // items string makes fromJson return null instead of a result.
        return new Gson().fromJson(dataObject.optString("items"), GetPlayerMsgInChatResult.class);
    }

    public final static class GetPlayerMsgInChatResult extends AbsModel {

        public int relation;//0:当前用户不是客服 1:当用户是客服，但是与好友没有交流记录 2:当前用户是客服，且与好友有交流记录
        public double otherPlatitude;
        public double otherPlongitude;
        public String otherPCity;

    }

    public final static class GetPlayerMsgInChatRequest extends FenteriaRequest {
        public String playerId;//用户id
        public String otherPId;//好友id

        public GetPlayerMsgInChatRequest(String playerId, String otherPId) {
            this.playerId = playerId;
            this.otherPId = otherPId;
        }
    }
}
