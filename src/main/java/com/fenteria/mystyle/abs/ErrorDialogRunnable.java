/*
 * Posted to the UI thread by BaseResponseRequest for codes 41, 42 and 61; it passes the server
 * message and an OK label to DialogUtils.showMessageAndFinish on the request's Activity, then
 * cancels the request.
 */
package com.fenteria.mystyle.abs;

import android.app.Activity;

import com.fenteria.mystyle.utils.DialogUtils;

class ErrorDialogRunnable implements Runnable {

    final BaseResponseRequest request;

    final String errorMessage;

    ErrorDialogRunnable(BaseResponseRequest request, String errorMessage) {
        this.request = request;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        DialogUtils.showMessageAndFinish(this.errorMessage, "确定", (Activity) this.request.getContext());
        this.request.cancel();
    }
}
