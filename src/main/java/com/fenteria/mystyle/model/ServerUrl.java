/*
 * Parses the server configuration JSON into the addresses the app talks to: upload, chat,
 * interface, media, lyric, accompaniment, share pages and others. Most text fields go through
 * nullToEmpty with an empty default, so a missing key leaves them empty rather than null;
 * alipayBackUrl and chatLibVersion are read without it. Building an instance also writes two game
 * URLs into static AppConfig fields, so each new instance replaces what an earlier one set.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * 服务器地址Bean类
 */
public final class ServerUrl extends BaseModel2{

	public String ftp;//录音文件的服务器
	public String chat;//聊天服务器
	public String chatDomain;
	public String interfaceUrl;//接口地址的服务器
	public String media;//媒体文件的服务器
	public String lrc;//字幕文件的服务器
	public String mp3;//伴奏文件的服务器
	public String webShare;//分享到网页的地址
	public String webPlayerShare;//分享人页面到网页的地址
	public String domain;
	public String register;
	public String system;
	public int playTime;
	/**支付宝返回地址*/
	public String alipayBackUrl;
	/** 全文检索服务器地址 */
	public String fullTextSearchUrl;
	/** 图片裁剪命令 */
	public String imageCutCommand;
	/** 备用服务器列表 */
	public String alternativeMediaServers;
	/** 聊天库当前版本 */
	public String chatLibVersion;
	public String kGodShareUrl;//K神分享页的地址
	public String shareLink4Live;//直播分享的地址
	public String boxRequestUrl;//点唱机服务器
	public int chatPort;
	public String softUpdateVersion;
	public String cncUploadUrl;//文件上传的服务器

	public ServerUrl(JSONObject jsonObject) {
		super(jsonObject);
		this.ftp          =StringUtils.nullToEmpty(jsonObject.optString("ftp",""));
		this.chat         =StringUtils.nullToEmpty(jsonObject.optString("chat",""));
		this.chatDomain   =StringUtils.nullToEmpty(jsonObject.optString("chatDomain",""));
		// The JSON key is "interface", a Java keyword, so the field has another name.
		this.interfaceUrl =StringUtils.nullToEmpty(jsonObject.optString("interface",""));
		this.media        =StringUtils.nullToEmpty(jsonObject.optString("media",""));
		this.lrc          =StringUtils.nullToEmpty(jsonObject.optString("lrc",""));
		this.mp3          =StringUtils.nullToEmpty(jsonObject.optString("mp3",""));
		this.webShare     =StringUtils.nullToEmpty(jsonObject.optString("webShare",""));
		this.webPlayerShare=StringUtils.nullToEmpty(jsonObject.optString("webPlayerShare",""));
		this.domain           =StringUtils.nullToEmpty(jsonObject.optString("domain",""));
		this.register           =StringUtils.nullToEmpty(jsonObject.optString("register",""));
		this.system           =StringUtils.nullToEmpty(jsonObject.optString("system",""));
		
		this.playTime     = jsonObject.optInt("playTime",0);
		this.alipayBackUrl=jsonObject.optString("alipayBackUrl");	
		this.fullTextSearchUrl = jsonObject.optString("fullTextSearchUrl", "");
		// This is a fixed image-processing query string, not read from the JSON.
		this.imageCutCommand = "op=imageMogr2&square=true&thumbnail=";
		this.alternativeMediaServers = StringUtils.nullToEmpty(jsonObject.optString("alternative.media.servers", ""));
		if((alternativeMediaServers.length() > 0) && (!alternativeMediaServers.startsWith("http"))){
			alternativeMediaServers = "http://"+alternativeMediaServers + "/";
		}
		this.chatLibVersion = jsonObject.optString("chatLibVersion");
		this.kGodShareUrl = StringUtils.nullToEmpty(jsonObject.optString("kGodShareUrl", ""));
		this.shareLink4Live = StringUtils.nullToEmpty(jsonObject.optString("shareLink4Live", ""));
		this.boxRequestUrl = StringUtils.nullToEmpty(jsonObject.optString("boxRequestUrl", ""));
		this.chatPort = jsonObject.optInt("chatPort", 0);
		this.softUpdateVersion = StringUtils.nullToEmpty(jsonObject.optString("softUpdateVersion", ""));
		this.cncUploadUrl = StringUtils.nullToEmpty(jsonObject.optString("cncUploadUrl", ""));
		
		// This changes shared static state. Both game URLs are taken from this JSON, and a missing
		// key sets them to an empty string.
		AppConfig.beerGameUrl = jsonObject.optString("gameBeerLiveURL");
		AppConfig.diceGameUrl = jsonObject.optString("gameDiceLiveURL");
	}
}
