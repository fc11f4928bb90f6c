/*
 * Declares a callback for an upload's final result and its current/max progress.
 */
package com.fenteria.mystyle.ui.viewmanager;

/**
 * 用户管理模块
 */
public interface UserManagerInterface 
{
	
	 interface OnUploadCallback
	{

		void onUploadDone(String requestId, String filenames, int status_code, String response);

		void onProgressUpdate(int current, int max);

	}

	
	
}
