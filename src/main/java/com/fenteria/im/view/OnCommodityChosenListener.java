package com.fenteria.im.view;

import com.fenteria.im.chat.VideoCapture;

public interface OnCommodityChosenListener {
	public void onCommodityChosen(VideoCapture videoCapture);
}
