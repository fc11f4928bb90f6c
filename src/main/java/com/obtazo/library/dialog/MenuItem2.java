/*
 * Plain holder for one menu entry: its code, extra value, text, and whether MenuDialog shows it in
 * red.
 */
package com.obtazo.library.dialog;

/**
 * 菜单列表项
 */
final class MenuItem2 {
    int code;
    int extra;
    CharSequence text;
    boolean red;

    public MenuItem2(int code, int extra, CharSequence text) {
        this.code = code;
        this.extra = extra;
        this.text = text;
    }

    public MenuItem2(int code, int extra, CharSequence text, boolean red) {
        this(code, extra, text);
        this.red = red;
    }
}
