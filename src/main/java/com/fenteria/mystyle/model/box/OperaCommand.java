/*
 * Fixed numeric codes for playback operations; they do not match BoxCommandBodyForOperateType,
 * where for example TOP is 5 rather than 4.
 */
package com.fenteria.mystyle.model.box;

public enum OperaCommand {
	CHANGE(1), REPEAT(2), TOP(4), DELETE(5), START(6), RESUME_OR_PAUSE(7), RECORDED_VIDEO_OPEN(8), RECORDED_VIDEO_CLOSE(9);

	public int getType() {
		return type;
	}

	private int type;

	OperaCommand(int type) {
		this.type = type;
	}
}
