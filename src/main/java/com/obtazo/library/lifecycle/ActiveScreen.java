package com.obtazo.library.lifecycle;

/**
 * Reports whether the screen is active: from shortly after it is shown until it stops, it takes
 * starts, finish and keys.
 */
public interface ActiveScreen {
    boolean isActive();
}
