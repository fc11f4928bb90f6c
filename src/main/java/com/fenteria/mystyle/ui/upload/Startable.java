/*
 * Contract for work that can be started and then asked whether it is still running.
 */
package com.fenteria.mystyle.ui.upload;

public interface Startable {
    public void start();

    public boolean isRunning();
}
