/*
 * Runnable that closes the game activity's box popup; GameCommandListener posts it after sending a
 * command.
 */
package com.fenteria.mystyle.ui;

class DismissPopupTask implements Runnable {
    final GameCommandListener listener;

    DismissPopupTask(final GameCommandListener commandListener) {
        super();
        listener = commandListener;
    }

    @Override
    public void run() {
        listener.activity.boxDropDown.dismiss();
    }
}
