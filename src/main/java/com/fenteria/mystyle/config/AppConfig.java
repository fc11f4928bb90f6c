package com.fenteria.mystyle.config;

import com.obtazo.library.abs.BaseApplication;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.abs.DataLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's settings holder: server addresses, the logged-in user and the values screens share.
 * Server addresses come from system properties (mystyle.server, mystyle.gatewayUrl, mystyle.boxUrl,
 * mystyle.solrUrl, mystyle.appServerUrl, mystyle.mediaUrl, mystyle.chatHost, mystyle.chatPort,
 * mystyle.chatDomain) pointing at this machine; ServerUrlTask replaces them with what the gateway
 * answers. common.Constants is the older face of this class and reads its shared values here.
 */
public final class AppConfig {

	private AppConfig() {
	}

	/** Base of every server address when no single address is set. */
	public static final String SERVER = setting("mystyle.server", "http://127.0.0.1:8089/");

	// ---- server addresses ----
	public static String gatewayUrl = setting("mystyle.gatewayUrl", SERVER);
	public static String boxUrl = setting("mystyle.boxUrl", SERVER + "box/");
	/** Where a room's box serves its recorded videos and songs (the box stand-in). */
	public static String boxVideoHost = setting("mystyle.boxVideoHost", boxUrl);
	public static String solrUrl = setting("mystyle.solrUrl", SERVER + "solr/");
	public static String appServerUrl = setting("mystyle.appServerUrl", SERVER + "app/");
	public static String mystyleMediaUrl = setting("mystyle.mediaUrl", SERVER + "media/mystyle/");
	public static String mediaBaseUrl = setting("mystyle.mediaUrl", SERVER + "media/mystyle/");
	public static String fallbackBaseUrl = setting("mystyle.mediaUrl", SERVER + "media/mystyle/");
	public static String playUrlTemplate = SERVER + "share/play?uid=";
	public static String homepageUrlTemplate = SERVER + "share/player?uid=";
	public static String registerUrl = SERVER + "register.jsp";
	public static String systemConfigUrl = SERVER + "system.json";
	public static String photoUrl = appServerUrl + "photo.jsp";
	public static String rechargeUrl = appServerUrl + "pay/alipayNotify";
	public static String websiteUrl = SERVER;
	public static String helpUrl = SERVER + "help.html";
	public static String disclaimerUrl = SERVER + "disclaimer.html";
	public static String partnerUrl = appServerUrl + "partner/";
	public static String singerRatingUrl = SERVER + "singerRating.html";
	public static String fortuneLevelUrl = SERVER + "fortuneLevel.html";
	/** The link shortener the share texts use (the gateway stand-in answers it). */
	public static String shortUrlService = SERVER + "short_url/shorten.json";
	public static String beerGameUrl = "";
	public static String diceGameUrl = "";
	/** Image cut command appended to image URLs ("" means none). */
	public static String imageCutCommand = "";
	/** Media servers to fall back on when a download or playback fails. */
	public static ArrayList<String> mediaServers = new ArrayList<String>();

	// ---- chat server ----
	public static String chatHost = setting("mystyle.chatHost", "127.0.0.1");
	public static int chatPort = Integer.parseInt(setting("mystyle.chatPort", "5222"));
	/** Holds the chat domain. */
	public static String chatDomain = setting("mystyle.chatDomain", "localhost");
	/** The chat library version the server asks for. */
	public static String appTag = "";
	/** Set when the server's chat library is newer than this app's: the chat library is outdated. */
	public static boolean autoLogin = false;

	// ---- app keys and channel ----
	public static String channel = "";
	public static String wechatAppId = setting("mystyle.wechatAppId", "");
	public static String wechatAppSecret = setting("mystyle.wechatAppSecret", "");
	public static String pushToken = setting("mystyle.pushToken", "");
	public static String deviceId = "";
	public static boolean isHiapkChannel = false;
	public static boolean useBaiduUpdate = false;
	public static int latestVersionCode = 0;

	// ---- switches ----
	public static boolean proxyEnabled = false;
	public static boolean tokenUpload = false;
	public static boolean showWelcome = true;
	public static boolean supportsAudio = true;
	public static boolean supportsVideo = true;
	public static boolean groupAdminEnabled = true;
	public static boolean groupLiveEnabled = true;
	public static boolean ktvRoomEnabled = true;
	public static boolean playerValidated = false;

	// ---- session ----
	private static UserInfo userInfo;
	/** True while a user is logged in. */
	public static boolean sessionValid = false;

	// ---- shared screen values ----
	public static HashMap<String, DataLoader> requestCallbacks = new HashMap<String, DataLoader>();
	public static ArrayList<Photo> selectedPhotos;
	public static String browsedPhotoIds = "";
	public static HashMap<String, String> parameterMap = new HashMap<String, String>();
	/** The same map as parameterMap. */
	public static HashMap<String, String> urlMap = parameterMap;
	public static String activityTagAndName;
	public static int soundEffect;
	public static int voiceVolume = 50;
	public static int musicVolume = 50;
	public static String moveEffect = "";
	public static int initialTabIndex = 0;
	public static boolean carMode = false;
	public static int freeKissCount = 0;
	public static int freeGiftCount = 0;
	/** Play time after which a play counts. */
	public static int minPlayTime = 0;
	public static int maxRetries = 3;
	public static long timeoutMillis = 3000;

	static String setting(String name, String defaultValue) {
		String value = System.getProperty(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static UserInfo getCurrentUser() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public static String getBoxUrl() {
		return boxUrl;
	}

	public static String getShoppingUrl() {
		return boxUrl;
	}

	/** Folder of downloaded zip resources (gifts, singers, html5 pages). */
	public static String getZipCachePath() {
		return dir("html5").getPath();
	}

	/** Folder of saved images, ending with a separator. */
	public static String getImagesPath() {
		return dir("images").getPath() + File.separator;
	}

	static File dir(String name) {
		File dir = new File(BaseApplication.getInstance().getCustomCacheDirPath(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Moves the media server in use to the end of the list and takes the next one.
	 */
	public static void rotateMediaServer() {
		if (mediaServers.size() > 1) {
			mediaServers.add(mediaServers.remove(0));
		}
		if (!mediaServers.isEmpty()) {
			fallbackBaseUrl = mediaServers.get(0);
		}
	}

	/**
	 * Takes the first media server other than the one in use.
	 */
	public static void pickFirstAvailableServer() {
		for (String server : mediaServers) {
			if (!server.equals(fallbackBaseUrl)) {
				fallbackBaseUrl = server;
				return;
			}
		}
	}
}
