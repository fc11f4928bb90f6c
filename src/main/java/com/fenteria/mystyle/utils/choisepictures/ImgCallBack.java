/*
 * Callback that passes a Bitmap back together with the ImageView it belongs to.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	void resultImgCall(ImageView imagev, Bitmap bmp);
}
