/*
 * Holds one photo record parsed from a JSON object: owner, album, path, audit status, four
 * engagement counters, a like count and two int flags. Missing text keys read as empty strings,
 * and missing counters and flags read as 0.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 经纪人图片描述<br/>
 */
public final class Photo extends BaseModel2{

	public String uid;//用户编号
	public String photoAlbumId;//相册id （可为空
	public String photoPath;//照片路径
	public String auditStatus;//审核状态
	public long commentCount;//评论次数
	public long shareCount;//分享次数
	public long browseCount;//浏览次数
	public long giftCount;//礼物数量
	public int isTop;//是否置顶
	public int isHeadImg;//是否头像
	public long praiseCount;//赞的个数
	/**
	 * Neither constructor sets this, so it starts false and changes only when code outside this
	 * class sets it.
	 */
	public boolean isSelected;
	
	public Photo(JSONObject jsonObject) {
		super(jsonObject);
		this.uid          = jsonObject.optString("uid");
		this.photoAlbumId = jsonObject.optString("photoAlbumId");
		this.photoPath    = jsonObject.optString("photoPath");
		this.auditStatus  = jsonObject.optString("auditStatus");
		
		this.commentCount = jsonObject.optLong("commentCount",0);
		this.shareCount   = jsonObject.optLong("shareCount",0);
		this.browseCount  = jsonObject.optLong("browseCount",0);
		this.giftCount    = jsonObject.optLong("giftCount",0);
		this.isTop        = jsonObject.optInt("isTop",0);
		this.isHeadImg    = jsonObject.optInt("isHeadImg",0);
		this.praiseCount  = jsonObject.optLong("praiseCount",0);
	}

	/**
	 * Leaves the fields declared here at their Java defaults.
	 */
	public Photo() {
		super();
	}
}
