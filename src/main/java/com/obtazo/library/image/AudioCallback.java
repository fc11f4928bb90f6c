/*
 * Listener contract for a start event, a stop event and text messages.
 */
package com.obtazo.library.image;

public interface AudioCallback{
    public void onStart();
    public void onStop();
    public void onMessage(String message);
}
