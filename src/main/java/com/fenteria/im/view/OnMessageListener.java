package com.fenteria.im.view;

import com.obtazo.library.image.ImagePicker;

public interface OnMessageListener {
    void onMessage(ImagePicker imagePicker);
}
