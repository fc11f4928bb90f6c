/*
 * One callback that hands the implementer a VideoCapture to use.
 */
package com.fenteria.im.view;

import com.fenteria.im.chat.VideoCapture;

public interface OnVideoListener {
	public void onVideo(VideoCapture videoCapture);
}
