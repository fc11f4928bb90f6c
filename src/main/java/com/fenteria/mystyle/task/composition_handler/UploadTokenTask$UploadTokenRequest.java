package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 上传Token
 *
 */
public final class UploadTokenTask$UploadTokenRequest extends FenteriaRequest {

	/**
	 * There is no constructor, so all three fields stay null until assigned.
	 */
	public String playerId;
	public String fileName;
	public String scopeName;
}
