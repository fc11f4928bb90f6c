/*
 * Reads display density and screen size from the application's resources, and converts dp to
 * pixels by multiplying by density.
 */
package com.obtazo.library.util;

import com.obtazo.library.abs.BaseApplication;

public class DisplayUtil {
    public static float getDensity() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        // Truncates: at density 1.5, 10.5 dp is 15.75 px and becomes 15.
        return (int) dpToPx(dp);
    }

    public static float dpToPx(float dp) {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().density * dp;
    }

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
