package com.fenteria.im.view;

public interface OnRefreshListener {
	public void onRefresh();
}
