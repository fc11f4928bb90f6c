package com.fenteria.im.view;

public interface OnHideListener {
	public void onHide();
}
