package com.fenteria.mystyle.common;

import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UdpReceiveModel;
import com.fenteria.mystyle.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older face of the app's settings holder. The values it shares with config.AppConfig (server
 * addresses, the logged-in user, volumes and effects, the shared flags) are AppConfig's: the user
 * methods here read and write AppConfig, and callers of the shared fields use AppConfig's names.
 * Only what AppConfig does not hold lives here.
 */
public final class Constants {

	private Constants() {
	}

	// ---- addresses AppConfig does not hold ----
	public static String webKGodurl = AppConfig.SERVER + "share/kgod?uid=";
	public static String ApplyKGodUrl = AppConfig.SERVER + "kgod/apply.html";
	public static String SPECAIL_PRODUCT_URL = AppConfig.SERVER + "product/special";
	public static String activity_url;
	public static String shareLink4Live = AppConfig.SERVER + "share/live?uid=";
	public static String softUpdateVersion = "";
	/** File server prefixes of uploaded files. */
	public static String WSHeadUrl = AppConfig.SERVER + "upload/";
	public static String WSHeadUrl_Pic_Famliy = AppConfig.SERVER + "upload/";
	public static String WSHeadUrl_Music_Famliy = AppConfig.SERVER + "upload/";
	/** Address of the KTV room's box on the local network. */
	public static String routerAddr;

	// ---- keys ----
	public static final String PREFERENCE_WARN_BLUETOOTH_ONCE = "warn_bluetooth_once";
	public static final String NO_ACCOMPANIMENT_UID = "noaccompaniment";
	/** The chat account of the app's assistant. */
	public static String assistantUid = "assistant";

	// ---- shared state ----
	public static boolean ISDELETE = false;
	public static HashMap<Long, String> COMMENT_MAP;
	public static ArrayList<String> list_pics = new ArrayList<String>();
	/** Boxes found on the local network, by group id. */
	public static HashMap<String, UdpReceiveModel> map_group = new HashMap<String, UdpReceiveModel>();
	/** Uploads in flight, by song uid. */
	public static HashMap<String, Object> uploadManager = new HashMap<String, Object>();
	/** The same map as uploadManager. */
	public static HashMap<String, Object> map_task = uploadManager;

	public static UserInfo getUser() {
		return AppConfig.getUserInfo();
	}

	public static void setUser(UserInfo user) {
		AppConfig.setUserInfo(user);
	}

	/** Folder of downloaded html5 resources: the same as AppConfig.getZipCachePath(). */
	public static String getHtml5Path() {
		return AppConfig.getZipCachePath();
	}

	/** Folder the photo album's html5 template is unpacked into: its zip's "album" under html (DownLoadFile). */
	public static String getAlbumHtml5Path() {
		return getHtml5Path() + java.io.File.separator + "html" + java.io.File.separator + "album";
	}

	public static boolean isYunOS() {
		String version = System.getProperty("ro.yunos.version");
		String vm = System.getProperty("java.vm.name");
		return (version != null && version.length() > 0)
				|| (vm != null && vm.toLowerCase().contains("lemur"));
	}
}
