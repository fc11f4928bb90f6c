/*
 * Sends a player's experience text to "kGodHandler/addExperienceApplied" and reports a Boolean.
 * The request carries playerId and experience as strings, and the reply body is never inspected.
 */
package com.fenteria.mystyle.task.kshen_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 添加玩家资历
 */

public class AddExperienceAppliesTask extends  FenteriaTask<Boolean> {

    public AddExperienceAppliesTask(Context mContext, FenteriaRequest mRequest, OnTaskCompleteListener<Boolean> listener) {
        super(mContext, mRequest, listener);
    }

    @Override
    protected String getApiMethodName() {
        return "kGodHandler/addExperienceApplied";
    }

    @Override
    protected Boolean praseJson(JSONObject jsonObject) throws Throwable {
        // Returns true whenever parsing is reached, so the Boolean carries nothing from the reply
        // body.
        return true;
    }

    @Override
    protected void init() {
        // super.init() runs first, so whatever the base init sets is overridden when needToast is
        // set to true here.
        super.init();
        this.needToast = true;
    }
    public static class AddExperienceAppliesRequest extends FenteriaRequest{
        public String playerId;
        public String experience;

        public  AddExperienceAppliesRequest(String playerId,String experience){
            super();
            this.playerId=playerId;
            this.experience=experience;
        }
    }
}
