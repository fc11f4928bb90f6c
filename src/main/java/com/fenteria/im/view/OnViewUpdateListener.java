package com.fenteria.im.view;

public interface OnViewUpdateListener {
	public void onUpdate();
}
