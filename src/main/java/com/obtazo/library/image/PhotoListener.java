package com.obtazo.library.image;

import java.io.File;

/**
 * Called only when the image was compressed; width and height are its size.
 */
public interface PhotoListener {

    public void onPhotoReady(File file, int width, int height);

}
