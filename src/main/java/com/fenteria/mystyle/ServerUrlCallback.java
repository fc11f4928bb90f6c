package com.fenteria.mystyle;

import android.util.Log;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.user_handler.ServerUrlTask;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

/**
 * Watches the start-up request for the server addresses: ServerUrlTask itself copies them into
 * AppConfig; a failed request is sent again, up to AppConfig.maxRetries times.
 */
final class ServerUrlCallback implements DataCallback<Serializable> {
    private final MApplication app;
    private final ServerUrlTask task;
    private int retries;

    ServerUrlCallback(MApplication app, ServerUrlTask task) {
        this.app = app;
        this.task = task;
    }

    @Override
    public void onUpdate(Serializable data) {
        onSuccess(data);
    }

    @Override
    public void notifyError(String err_msg, int err_code) {
        Log.i("ServerUrl", err_code + ":" + err_msg);
        if (retries++ < AppConfig.maxRetries) {
            task.load(true);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(Serializable data) {
        Log.i("ServerUrl", "gateway " + AppConfig.gatewayUrl + ", chat " + AppConfig.chatHost + " for "
                + app.getPackageName());
    }
}
