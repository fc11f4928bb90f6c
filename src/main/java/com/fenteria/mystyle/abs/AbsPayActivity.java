/*
 * Base for payment screens. From onCreate to onDestroy it listens for the action_pay_success
 * broadcast through PaySuccessReceiver, and on it shows a long toast, sets the active flag,
 * returns RESULT_OK to the caller and finishes.
 */
package com.fenteria.mystyle.abs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obtazo.library.abs.ActionCallback;
import com.obtazo.library.util.ToastUtils;

public abstract class AbsPayActivity extends AbsBaseActivity implements ActionCallback {
    private BroadcastReceiver payReceiver;

    @Override
    public void onAction() {
        ToastUtils.showLong("付款成功");
        setActive(true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payReceiver = new PaySuccessReceiver(this);
        registerReceiver(payReceiver, new IntentFilter("action_pay_success"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made after super.onCreate.
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }
}
