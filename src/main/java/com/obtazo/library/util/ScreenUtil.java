package com.obtazo.library.util;

/**
 * DisplayUtil's screen size under another name.
 */
public final class ScreenUtil extends DisplayUtil {
}
