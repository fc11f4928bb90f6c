// Stand-in for the Alipay SDK (com.alipay.android.app.sdk.AliPay): no payment is made. pay()
// answers as a payment the user cancelled (resultStatus 6001), unless a test's own call to
// markPaid named that order string, in which case it answers success (9000).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class AliPay {

    private static final Set<String> PAID = new HashSet<String>();

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests only: the next pay() of exactly this order string succeeds. */
    public static synchronized void markPaid(String orderInfo) {
        PAID.add(orderInfo);
    }

    public String pay(String orderInfo) {
        boolean paid;
        synchronized (AliPay.class) {
            paid = PAID.remove(orderInfo);
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
