/*
 * Contract reporting whether content can still be pulled down or up.
 */
package com.obtazo.library.widget;

public interface AutoScrollCallback {
    public boolean canPullDown();

    public boolean canPullUp();
}
