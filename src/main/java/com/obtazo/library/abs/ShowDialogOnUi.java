/*
 * Posted by LoadThread through runOnUiThread so showDialog runs on the Activity's UI thread.
 */
package com.obtazo.library.abs;

class ShowDialogOnUi implements Runnable {

    final LoadThread owner;

    /* package */ ShowDialogOnUi(LoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showDialog();
    }
}
