/*
 * Callback that hands a loaded Bitmap to the ImageView it belongs to.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	public void resultImgCall(ImageView imgView, Bitmap bm);
}
