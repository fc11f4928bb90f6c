/*
 * Opens the soft keyboard for the activity's edit text, with flags 0 so the request is not forced.
 */
package com.fenteria.im.activity;

class ShowKeyboardTask implements Runnable
{
    final ImInputTextActivity activity;

    ShowKeyboardTask(ImInputTextActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        this.activity.inputMethodManager.showSoftInput(this.activity.editText, 0);
    }
}
