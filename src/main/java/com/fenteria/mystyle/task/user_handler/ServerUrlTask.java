/*
 * Posts to userHandler/getServerUrl and copies the returned endpoints into the static fields of
 * AppConfig, which later requests then read. The response is wrapped in a ServerUrl, and each
 * address is applied only when the server sends a non-empty value. A chat library version newer
 * than 1.0.4 turns on automatic login. The statement order matters, because some AppConfig fields
 * are written by more than one branch.
 */
package com.fenteria.mystyle.task.user_handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ServerUrl;
import com.obtazo.library.image.HttpMethod;
import com.obtazo.library.util.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取服务地址
 */
public final class ServerUrlTask extends BaseResponseRequest {

	public ServerUrlTask(Context context) {
		// No callback is passed, so parsing affects callers only through AppConfig and
		// preferences.
		super(context, null);
	}

	@Override
	protected void init(){
		httpMethod = HttpMethod.post;
	}

	/**
	 * Copies server-supplied addresses into AppConfig. A field that comes back empty keeps the
	 * previous value, except imageCutCommand, which is always overwritten.
	 */
	protected ServerUrl parseItemArray(JSONObject jsonObject) {
		Log.i("nero", jsonObject.toString());
		JSONObject itemObject = jsonObject.optJSONObject("items");
		ServerUrl serverUrl = new ServerUrl(itemObject);
		if (serverUrl != null) {

			String chatHost = serverUrl.chat;
			String interfaceUrl = serverUrl.interfaceUrl;
			String mystyleMediaUrl = serverUrl.media;
			String mediaBaseUrl = serverUrl.lrc;
			String fallbackBaseUrl = serverUrl.mp3;
			String playUrlTemplate = serverUrl.webShare;
			String homepageUrlTemplate = serverUrl.webPlayerShare;
			String appServerUrl = serverUrl.domain;
			String registerUrl = serverUrl.register;
			String systemConfigUrl = serverUrl.system;
			String solrSearchUrl = serverUrl.fullTextSearchUrl;
			String imageCutCommand = serverUrl.imageCutCommand;
			
			String chatDomain = serverUrl.chatDomain;
			// minPlayTime is also assigned unconditionally, so the server's value always replaces
			// the old one.
			AppConfig.minPlayTime = serverUrl.playTime;

			if (!interfaceUrl.equals("")) {
				AppConfig.gatewayUrl = interfaceUrl;
				PreferenceUtils.putString("requestUrl", interfaceUrl);
				String bussinessUrl = interfaceUrl.replace("gateway/", "");
				AppConfig.photoUrl = bussinessUrl + "photo.jsp";
			}

			if (!solrSearchUrl.equals(""))
				AppConfig.solrUrl = solrSearchUrl;

			AppConfig.imageCutCommand = imageCutCommand;
			
			if (!fallbackBaseUrl.equals("")){
				AppConfig.fallbackBaseUrl = fallbackBaseUrl;
			}

			if (!mediaBaseUrl.equals("")){
				AppConfig.mediaBaseUrl = mediaBaseUrl;
			}

			if (mystyleMediaUrl.equals("")){
				
				
			}else{
				AppConfig.mystyleMediaUrl = mystyleMediaUrl;

				AppConfig.mediaServers.clear();
				if(serverUrl.alternativeMediaServers.length() > 0){
					AppConfig.mediaServers.add(serverUrl.alternativeMediaServers);
				}
				AppConfig.mediaServers.add(AppConfig.mystyleMediaUrl.replace("/mystyle/", "/"));

			}
			
			if (!playUrlTemplate.equals(""))
				AppConfig.playUrlTemplate = playUrlTemplate;

			if (!homepageUrlTemplate.equals(""))
				AppConfig.homepageUrlTemplate = homepageUrlTemplate;

			if (!appServerUrl.equals("")) {
				AppConfig.appServerUrl = appServerUrl;
				// This runs after the interfaceUrl branch, so a non-empty domain takes precedence
				// for photoUrl over the address derived from the gateway.
				AppConfig.photoUrl = appServerUrl + "photo.jsp";
			}

			if (!registerUrl.equals(""))
				AppConfig.registerUrl = registerUrl;

			if (!systemConfigUrl.equals(""))
				AppConfig.systemConfigUrl = systemConfigUrl;

			if (!chatHost.equals(""))
				AppConfig.chatHost = chatHost;

			// These two checks also accept null, unlike the equals("") checks above.
			if(serverUrl.alipayBackUrl != null && !serverUrl.alipayBackUrl.isEmpty()){
				AppConfig.rechargeUrl = serverUrl.alipayBackUrl;
			}

			if (!TextUtils.isEmpty(chatDomain)) {
				AppConfig.chatDomain = chatDomain;
			}
			
			if (!serverUrl.chatLibVersion.equals("")) {

				AppConfig.appTag = serverUrl.chatLibVersion;
				String minTau = "1.0.4";
				String[] min_version = minTau.split("\\.");
				String[] max_version = AppConfig.appTag.split("\\.");
				// flag is set when any version component is greater than the matching one of 1.0.4
				for (int i = 0; i < max_version.length; i++) {
					// Example: "1.1.0" compares 1>1 (no), then 1>0 (yes), so autoLogin becomes
					// true, while "1.0.4" sets nothing. Extra components past the third are
					// skipped. autoLogin is never reset to false here, and a non-numeric component
					// makes Integer.valueOf throw NumberFormatException.
					if (i< min_version.length &&Integer.valueOf(max_version[i]).intValue() > Integer.valueOf(min_version[i]).intValue()) {
						AppConfig.autoLogin = true;
					}
				}
			}
		}
		return serverUrl;
	}

	@Override
	protected String getUrl() {
		return "userHandler/getServerUrl";
	}
	@Override
	protected Serializable parseJson(JSONObject json) {
		return parseItemArray(json);
	}

}
