/*
 * Forwards each possible result point that ZXing reports during decoding to the ViewfinderView it
 * was built with, via addPossibleResultPoint.
 */
package com.fenteria.mystyle.utils.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 接收ZXing解析过程中产生的ResultPoint
 *
 */
public final class ViewfinderCallback implements ResultPointCallback {

	private final ViewfinderView	viewfinderView;

	public ViewfinderCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
