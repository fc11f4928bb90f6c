/*
 * Uploads a list of token and file pairs one at a time through FileUploader, starting the next
 * upload from each success or failure callback. Each result appends its response code, or "500" on
 * failure, to a #-separated statuses string. Once the index passes the end of the list, the
 * leading # is dropped and onUploadFileComplete receives requestId, fileNames and statuses.
 * Progress for the current file is reported with a "current/total" label.
 */
package com.fenteria.mystyle.ui.viewmanager;

import android.util.Log;

import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.fenteria.mystyle.model.Token;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UploadPhoto_WS extends FileUploaderListener
{
	
	
	public List<Token> list;
	public String requestId, fileNames, statuses = "";
	public int filecount = 0;
	public int index = 0;
	public UploadFileWSManager uploadListener;
	
	
	
	/**
	 * The list must be non-null here, because filecount is taken from its size.
	 */
	public UploadPhoto_WS(List<Token> list, String requestId,String fileNames,  UploadFileWSManager uploadListener)
	{
		this.list = list;
		this.requestId = requestId;
		this.fileNames = fileNames;
		 this.uploadListener = uploadListener;
		statuses = "";
		index = 0;
		filecount = list.size();
	}
	
	public void startUpload()
	{
		startUpload(0);
	}
	
	/**
	 * Either uploads token i, or finishes once i is past the end. Example: with two tokens where
	 * the first succeeds with 200 and the second fails, statuses becomes "#200#500", and the
	 * completion call receives "200#500".
	 */
	public void startUpload(int i)
	{
		index = i;
		
		if (list != null && list.size() > i)
		{
			
			
			Token token = list.get(i);
			upload(token.token, token.file);
		} else
		{
			if (statuses != null && statuses.length() > 1)
			{
				statuses = statuses.substring(1);
				
			}
			if (uploadListener != null)
			{
				uploadListener.onUploadFileComplete(requestId, fileNames, statuses);
			}
		}
		
	}
	
	private void upload(String token, File file)
	{
		FileUploader.upload(token, file, this);
		
	}
	
	@Override
	public void onSuccess(int responseCode, JSONObject responseJson)
	{
		Log.e("tyler", responseCode + " " + responseJson.toString());
		statuses += "#" + responseCode;
		index++;
		startUpload(index);
	}
	
	@Override
	public void onFailure(OperationMessage error)
	{
		Log.e("tyler", error.toString());
		statuses += "#" + "500";
		index++;
		startUpload(index);
	}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize)
	{
		if (uploadListener != null)
		{
				// Example: 50 of 200 bytes written on the second of three files reports 25 with
				// "2/3". A totalSize of 0 reports 0.
				uploadListener.transferred(totalSize, bytesWritten,
						(int) (totalSize > 0 ? ((float) bytesWritten / totalSize * 100) : 0),(index+1)+"/"+filecount);
			
		}
	}
	public static interface UploadFileWSManager
	{
		
		void transferred(long allFileSize, long transferredFileSize, int percent,String str);
		
		void onUploadFileComplete(String requestId, String fileNames, String statuses);
		
	}
	
	public void setUploadFileWSManager(UploadFileWSManager uploadListener)
	{
		
		this.uploadListener = uploadListener;
	}
}
