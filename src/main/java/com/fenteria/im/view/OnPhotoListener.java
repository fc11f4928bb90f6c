/*
 * One callback that hands the implementer an ImagePicker to use.
 */
package com.fenteria.im.view;

import com.obtazo.library.image.ImagePicker;

public interface OnPhotoListener {
    void onPhoto(ImagePicker imagePicker);
}
