/*
 * Handles the reply to the request ChorusOpenClickListener sends to flip a chorus between private
 * and public. Only the reply "1" changes anything: the chorus's opened flag is flipped in place,
 * the icon on the listener's alterView follows it, and a long toast states the new visibility.
 * Other replies and errors are ignored.
 */
package com.fenteria.mystyle.ui.commodity;

import android.view.View;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.obtazo.library.callback.DataCallback;

class ChorusOpenCallback implements DataCallback<String> {

    final ChorusOpenClickListener clickListener;
    final View view;

    ChorusOpenCallback(ChorusOpenClickListener chorusopenclicklistener, View view) {
        clickListener = chorusopenclicklistener;
        this.view = view;
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void notifyError(String message, int statusCode) {

    }

    @Override
    public void onUpdate(String data) {
        if (data.equals("1")) {
            int sh = clickListener.chorus.opened;
            // The flip happens here rather than at click time, so opened keeps its old value when
            // the reply is not "1". For example, 0 becomes 1 only after the server answers "1".
            clickListener.chorus.opened = (sh == 0 ? 1 : 0);
            if (clickListener.chorus.opened == 0) {
                clickListener.alterView.setImageResource(R.drawable.btn_mycomps_private);
            } else {
                clickListener.alterView.setImageResource(R.drawable.btn_mycomps_public);

            }
            String publicstatus = clickListener.chorus.opened == 0 ? "合唱已转成私密，对其他用户不可见！"
                    : "合唱已公开，对其他用户可见！";
            Toast.makeText(view.getContext(), publicstatus, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
