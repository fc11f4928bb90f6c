/*
 * Asks socialHandler/unbindSocailPlatformAccount to detach a third-party social account from a
 * player, with needToast turned on. The response body is never inspected: reaching praseJson is
 * enough to report true.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class UnBindSocailPlatformAccountTask extends FenteriaTask<Boolean> {

    public UnBindSocailPlatformAccountTask(Context context, FenteriaRequest request,
            OnTaskCompleteListener<Boolean> listener) {
        super(context, request, listener);
    }

    /**
     * Carries the player, the third-party id stored as appId, and the platform type, all set once
     * through the constructor.
     */
    public static class UnBindSocailPlatFromRequest extends FenteriaRequest {
        /**
         * appuserid becomes appId.
         */
        public UnBindSocailPlatFromRequest(String playerId, String appuserid, String type) {
            this.playerId = playerId;
            this.appId = appuserid;
            this.type = type;
        }

        public String playerId;

        /** 绑定的appId可能为第三方平台返回的openid或者uniqueid */
        public String appId;

        /** 第三方平台类型 */
        public String type;
    }

    @Override
    protected Boolean praseJson(JSONObject jsondata) throws Throwable {
        return true;
    }

    @Override
    protected String getApiMethodName() {
        return "socialHandler/unbindSocailPlatformAccount";
    }

    @Override
    protected void init() {
        // Keeps the base class's init work before turning on the toast.
        super.init();
        this.needToast = true;
    }

}
