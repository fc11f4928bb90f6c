package com.fenteria.lib.chat.message;

/**
 * Kinds of command a TVBoxMessage carries to the KTV box (its "type" property).
 */
public enum TVBoxMessageType {
	/** 音量等遥控命令 */
	VOLUME_COMMAND(1),
	/** 直播推送 */
	LIVE_COMMAND(2),
	/** 弹幕 */
	BULLET_SCREEN_COMMAND(3),
	/** 扫码 */
	QR_CODE_COMMAND(4),
	/** 游戏 */
	GAME_COMMAND(5),
	/** 包厢录音开关 */
	BOX_TAPED_SWITCH_COMMAND(6);

	private final int type;

	private TVBoxMessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
