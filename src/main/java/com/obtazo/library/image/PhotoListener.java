package com.obtazo.library.image;

import java.io.File;

/**
 * width and height are 0 when compressing the image failed.
 */
public interface PhotoListener {

    public void onPhotoReady(File file, int width, int height);

}
