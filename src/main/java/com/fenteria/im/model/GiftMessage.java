/*
 * Plain holder for one gift event: count, gift identity, sender and recipient, per-platform image
 * URLs and text.
 */
package com.fenteria.im.model;

public class GiftMessage{
	public int num;
	public String giftName;
	public String nickName;
	public String toNickName;
	public String toUserId;
	public String iosImageUrl;
	public String androidImageUrl;
	public String giftId;
	public String imageMin;
	public String content;
}
