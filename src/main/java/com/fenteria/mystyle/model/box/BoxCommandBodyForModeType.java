/*
 * Maps integer mode codes to enum constants, each with a display description. The lookup scans
 * values() in declaration order and returns null for a code that has no constant, such as 6.
 */
package com.fenteria.mystyle.model.box;

public enum BoxCommandBodyForModeType {
	INIT(0,"关闭"),
	LIVE(1,"点歌台点歌"),
	VIDEO(2, "录播模式"), 
	VOD(3,"点歌模式"),
	LIVE_AND_VOD(4, "直播点歌模式"), 
	VIDEO_AND_VOD(5,"手机点歌");
	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	private String description;
	private int value;
	
	BoxCommandBodyForModeType(int value, String description) {
		this.description=description;
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	/**
	 * The setters change the shared constant itself, so a changed value also changes what every
	 * later lookup matches.
	 */
	public void setValue(int value) {
		this.value = value;
	}
	
	public static BoxCommandBodyForModeType getBoxCommandBodyForOperateTypeByValue(int value){
		for(BoxCommandBodyForModeType type : values()){
			if(type.getValue() == value){
				return type;
			}
		}
		return null;
	}
}
