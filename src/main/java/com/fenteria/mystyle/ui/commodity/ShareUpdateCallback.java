/*
 * Applies the server's reply to a share change confirmed in ShareConfirmListener. On the reply "1"
 * it flips the composition's isShare in place, switches the toggle icon to match and shows a long
 * toast. Any other reply, and every error, leaves the composition and icon as they were.
 */
package com.fenteria.mystyle.ui.commodity;

import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.obtazo.library.callback.DataCallback;

class ShareUpdateCallback implements DataCallback<String> {
    final ShareConfirmListener confirmListener;

    ShareUpdateCallback(ShareConfirmListener shareconfirmlistener) {
        super();
        confirmListener = shareconfirmlistener;
    }

    @Override
    public void onSuccess(String data) {
    }

    @Override
    public void notifyError(String message, int statusCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onUpdate(String data) {
        if (data.equals("1")) {
            int s = confirmListener.shareClickListener.composition.isShare;
            // The local flip matches the value ShareConfirmListener sent: an isShare of 0 was sent
            // as 1 and becomes 1 here.
            confirmListener.shareClickListener.composition.isShare = (s == 0 ? 1 : 0);
            if (confirmListener.shareClickListener.composition.isShare == 0) {
                confirmListener.shareClickListener.alterView.setImageResource(R.drawable.btn_mycomps_private);
            } else {
                confirmListener.shareClickListener.alterView.setImageResource(R.drawable.btn_mycomps_public);

            }
        }
        if (!data.equals("1")) {
            return;
        }
        // The toast is shown only for the reply "1" and reports the state after this update.
        String publicstatus = confirmListener.shareClickListener.composition.isShare == 0 ? "作品已转成私密，对其他用户不可见！"
                : "作品已公开，对其他用户可见！";
        Toast.makeText(confirmListener.view.getContext(), publicstatus,
                Toast.LENGTH_LONG).show();
    }


}
