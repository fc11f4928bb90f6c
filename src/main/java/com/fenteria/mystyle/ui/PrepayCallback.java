/*
 * Prepay callback for SelectPayActivity. The update path hands the prepay entity and the activity
 * to WeChatPayHelper to start a WeChat payment, while success, errors and completion do nothing.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.model.PrepayEntity;
import com.fenteria.mystyle.ui.payhelper.WeChatPayHelper;
import com.obtazo.library.callback.DataCallback;

class PrepayCallback implements DataCallback<PrepayEntity> {
    final SelectPayActivity activity;

    PrepayCallback(final SelectPayActivity payActivity) {
        super();
        activity = payActivity;
    }

    @Override
    public void onSuccess(final PrepayEntity entity) {
    }

    @Override
    public void onUpdate(final PrepayEntity entity) {
        new WeChatPayHelper().sendWeChatPay(entity, activity);
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }
}
