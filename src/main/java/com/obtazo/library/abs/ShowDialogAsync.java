/*
 * Runs showDialog on the main thread when LoadThread's context is not an Activity.
 */
package com.obtazo.library.abs;

class ShowDialogAsync implements Runnable {

    final LoadThread owner;

    /* package */ ShowDialogAsync(LoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showDialog();
    }
}
