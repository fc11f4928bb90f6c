package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Request for ValidationPlayerTask; callers fill both public fields directly.
 */
public final class ValidationPlayerTask$ValidationPlayerRequest extends FenteriaRequest {

    public String playerId;//Player 的 id
	public String logonDevice;//用户的当前登录的设备
	
}
