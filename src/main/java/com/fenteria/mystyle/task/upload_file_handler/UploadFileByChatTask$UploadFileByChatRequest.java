package com.fenteria.mystyle.task.upload_file_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import java.io.File;

/**
 * 
 * @description：聊天上传文件
 * @encode： uploadFileHandler/uploadFileByChat
 */
public final class UploadFileByChatTask$UploadFileByChatRequest extends FenteriaRequest {
	/**
	 * 文件
	 */
	public File file ;

	/**
	 * The file is stored as given. A null file is not rejected here.
	 */
	public UploadFileByChatTask$UploadFileByChatRequest(File file) {
		super();
		this.file = file;
	}
	
	
}
