/*
 * Recharge-order callback for SelectPayActivity. On update it picks a payment helper from the
 * button id given at construction. It passes that helper the order number, a fixed subject, the
 * recharge description, the amount and AppConfig.rechargeUrl. Errors show their message as a
 * toast.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.RechargeOrderEntity;
import com.fenteria.mystyle.ui.payhelper.AlipayHelper;
import com.obtazo.library.abs.ShareHelper;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class RechargeOrderCallback implements DataCallback {
    final SelectPayActivity activity;
    final int payType;

    RechargeOrderCallback(final SelectPayActivity payActivity, final int type) {
        super();
        activity = payActivity;
        payType = type;
    }

    public void startPayment(final RechargeOrderEntity entity) {
        ShareHelper helper = null;
        switch (payType) {
            // Only gold_button maps to a helper, AlipayHelper; any other id leaves the helper null
            // and no payment starts.
            case R.id.gold_button: {
                helper = new AlipayHelper();
                break;
            }
        }
        if (helper != null) {
            // rmb is divided by 100 as a float, so 1250 is passed as 12.5.
            helper.share(activity, entity.getRechargeNo(), "乐享充值", activity.rechargeValue.description, activity.rechargeValue.rmb / 100.0f, AppConfig.rechargeUrl);
        }
    }

    @Override
    public void onSuccess(final Object result) {
        this.onRechargeOrder((RechargeOrderEntity) result);
    }

    public void onRechargeOrder(final RechargeOrderEntity entity) {
    }

    @Override
    public void onUpdate(final Object result) {
        this.startPayment((RechargeOrderEntity) result);
    }

    @Override
    public void notifyError(final String message, final int code) {
        ToastUtils.show2(message);
    }

    @Override
    public void onComplete() {
    }
}
