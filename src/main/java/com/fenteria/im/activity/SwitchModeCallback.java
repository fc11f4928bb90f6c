/*
 * Reports the result of switching a program mode. On update, a true result shows a success toast,
 * relabels the action button with the new mode, and closes the activity when the mode is INIT;
 * false shows a failure toast. onSuccess routes to an empty handler.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.model.box.ProgramMode;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.ToastUtils;

class SwitchModeCallback implements DataCallback
{
    final ImOrderSongActivity activity;
    final ProgramMode mode;

    SwitchModeCallback(ImOrderSongActivity activity, ProgramMode mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    public void handleSwitchResult(Boolean result)
    {
        // A null result would throw on unboxing.
        if (result.booleanValue())
        {
            ToastUtils.showLong("切换成功");
            this.activity.actionButton.setText(this.mode.getLabel());
            // Switching back to INIT ends the screen after the label update.
            if (this.mode == ProgramMode.INIT) {
                this.activity.finish();
            }
        }
        else
        {
            ToastUtils.showLong("切换失败");
        }
    }

    public void onComplete()
    {
    }

    public void onSuccess(Object result)
    {
        onSwitchDone((Boolean)result);
    }

    public void onSwitchDone(Boolean result)
    {
    }

    public void onUpdate(Object result)
    {
        handleSwitchResult((Boolean)result);
    }

    @Override
    public void notifyError(String message, int code) {
    }
}
