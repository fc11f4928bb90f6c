package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Constructor order is playerId, groupId, deviceId, QRCode; all are Strings, so swapped arguments
 * still compile.
 */
public final class BindingTask$BindingRequest extends FenteriaRequest {
	public String playerId;
	public String groupId;
	public String deviceId;
	public String QRCode;

	public BindingTask$BindingRequest(@SuppressWarnings("hiding") String playerId, @SuppressWarnings("hiding") String groupId,
			@SuppressWarnings("hiding") String deviceId, String QRCode) {
		this.playerId = playerId;
		this.groupId = groupId;
		this.deviceId = deviceId;
		this.QRCode = QRCode;
	}
}
