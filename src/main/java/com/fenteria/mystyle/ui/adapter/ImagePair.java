/*
 * Public holder pairing two ImageView references, with no behavior of its own.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;

public final class ImagePair {
	public ImageView imageOne, imageTwo;
}
