/*
 * Modes of ImMapActivity; LocateUserTask skips recentering the camera only in view.
 */
package com.fenteria.im.activity;

public enum MapMode
{
    poi,  screen, view;

    private MapMode()
    {
    }
}
