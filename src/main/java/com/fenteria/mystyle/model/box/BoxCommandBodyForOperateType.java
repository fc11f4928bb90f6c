/*
 * Operation codes for the box command body, each pairing a number with a description.
 * BoxCommandBodyForOperate stores the number, and the lookup maps a received number back to a
 * constant.
 */
package com.fenteria.mystyle.model.box;

public enum BoxCommandBodyForOperateType {
	// 指令：1.点歌 2.切歌，3重唱，4.静音，5.置顶，6.播放列表对歌曲的删除 7.暂停和播放 8.打开录像回放 9 关闭录像回放
	ADD(1,"点歌"), NEXT(2,"切歌"), START(2,"立即开始"), REPLAY(3,"重唱"), MUTE(4,"静音"), TOP(5,"置顶"),
	DELETE(6,"删除"), RESUME_OR_PAUSE(7,"播放/暂停"), RECORDED_VIDEO_OPEN(8,"录像回放"), RECORDED_VIDEO_CLOSE(9,"录像关闭"), RECORDED_VIDEO_DELETE(12,"删除录像"), MULTI(99,"多个指令");

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	private String description;
	private int value;
	BoxCommandBodyForOperateType(int value, String description) {
		this.description=description;
		this.value = value;
	}
	BoxCommandBodyForOperateType(String description, int value) {
		this.description=description;
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the first constant in declaration order whose value matches. So 2 always yields NEXT
	 * and never START, and an unknown code such as 10 yields null.
	 */
	public static BoxCommandBodyForOperateType getBoxCommandBodyForOperateTypeByValue(int value){
		for(BoxCommandBodyForOperateType type : values()){
			if(type.getValue() == value){
				return type;
			}
		}
		return null;
	}
}
