package com.fenteria.im.view;

/**
 * 点击消息框监听
 */
public interface ImInputListener {
    public void onText(String text);

    public void onIndex(int which);

    public void onCancel();

    void onPressStart();

    void onPressEnd();

    void onReset();
}
