package com.fenteria.mystyle;

/**
 * Runs on the screen's thread when the server says the session expired: log in again.
 */
final class ReloginRunnable implements Runnable {
    private final MApplication app;

    ReloginRunnable(MApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.relogin();
    }
}
