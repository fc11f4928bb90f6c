package com.fenteria.im.view;

public interface OnLevelCheckListener {
	public boolean isAllowed(int userLevel);
}
