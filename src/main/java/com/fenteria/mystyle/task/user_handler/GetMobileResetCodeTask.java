/*
 * Requests a verification code for a password reset, reusing the registration-code request type. A
 * status of 0 in items yields true. Every other status is raised as a RuntimeException whose
 * message is meant for the user.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 重置密码获取验证码
 *
 */
public final class GetMobileResetCodeTask extends FenteriaTask<Boolean> {
    public GetMobileResetCodeTask(Context context, GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest request, OnTaskCompleteListener<Boolean> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {

        return "userHandler/getMobileResetCode";
    }

    @Override
    protected Boolean praseJson(JSONObject dataObject) {
        int status = dataObject.optJSONObject("items").optInt("status");
        if (status == 0)
            return true;
        // Statuses 21, 24, 25 and 27 get specific messages. Any other nonzero status throws with
        // an empty message; for example, status 30 gives RuntimeException("").
        String errorStr = "";
        if (status == 21) {
            errorStr = "获取校验码失败";
        } else if (status == 24) {
            errorStr = "请输入手机号码";
        } else if (status == 25) {
            errorStr = "手机号码没有注册";
        } else if (status == 27) {
            errorStr = "请输入正确的机号码";
        }
        throw new RuntimeException(errorStr);
    }

}
