/*
 * Receiver that AbsPayActivity registers for action_pay_success; it checks the action again and,
 * on a match, calls that activity's onAction, ignoring any other intent.
 */
package com.fenteria.mystyle.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PaySuccessReceiver extends BroadcastReceiver {
    final AbsPayActivity payActivity;

    PaySuccessReceiver(AbsPayActivity payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_pay_success".equals(intent.getAction())) {
            payActivity.onAction();
        }
    }
}
