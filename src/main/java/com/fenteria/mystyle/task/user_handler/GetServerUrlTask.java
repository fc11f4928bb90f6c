/*
 * Sends a POST to userHandler/getServerUrl with no request object, then spreads the returned
 * "items" object over static settings in AppConfig, Constants and the upload Config, so that later
 * tasks use the endpoints the server hands out. It reads every field once through a ServerUrl
 * model. Most settings are replaced only when the returned value is non-empty, so an empty value
 * keeps the existing one. minPlayTime, imageCutCommand, softUpdateVersion and Config.PUT_URL are
 * assigned whatever came back. The order of assignments matters because photoUrl is written twice.
 */
package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinanetcenter.wcs.android.Config;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.ServerUrl;
import com.obtazo.library.manager.HttpManger;
import com.obtazo.library.util.PreferencesUtil;

import org.json.JSONObject;

public final class GetServerUrlTask extends FenteriaTask<ServerUrl> {
    
    public GetServerUrlTask(Context context) {
        super(context, null);
    }
    
    @Override
    protected void init() {
        method_type = HttpManger.MethodType.post;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getServerUrl";
    }

    @Override
    protected ServerUrl praseJson(JSONObject jsondata) {
        // Logs the raw response under the tag "nero" before parsing.
        Log.i("nero", jsondata.toString());
        ServerUrl msd = new ServerUrl(jsondata.optJSONObject("items"));
        if(msd!=null){
        	String chatHeadUrl = msd.chat;
        	String interfaceHeadUrl = msd.interfaceUrl;
        	String mediaHeadUrl = msd.media;
        	String lrcurl = msd.lrc;
        	String mp3url = msd.mp3;
        	String webshareurl = msd.webShare;
        	String webPlayerShare = msd.webPlayerShare;
        	String domain = msd.domain;
        	String register = msd.register;
        	String system = msd.system;
        	String fullTextSearchUrl = msd.fullTextSearchUrl;
        	String imageCutCommand = msd.imageCutCommand;
        	String chatDomain = msd.chatDomain;
        	AppConfig.minPlayTime = msd.playTime;
            if (!TextUtils.isEmpty(msd.kGodShareUrl)) {
                Constants.webKGodurl = msd.kGodShareUrl;
            }
        	if(!interfaceHeadUrl.equals("")){
        		AppConfig.gatewayUrl = interfaceHeadUrl;
        		// Besides the in-memory gateway, the gateway value is stored in preferences under
        		// "requestUrl".
        		PreferencesUtil.writeString("requestUrl", interfaceHeadUrl);
        		// Derives the photo page from the gateway by dropping "gateway/" and appending
        		// "photo.jsp", e.g. "a/gateway/" becomes "a/photo.jsp"; a non-empty domain below
        		// overwrites this.
        		AppConfig.photoUrl = interfaceHeadUrl.replace("gateway/", "")+"photo.jsp";
        	}
        	
        	if(!fullTextSearchUrl.equals(""))
        		AppConfig.solrUrl = fullTextSearchUrl;
        	
        	AppConfig.imageCutCommand = imageCutCommand;
        	
        	if(!mp3url.equals(""))
        		AppConfig.fallbackBaseUrl = mp3url;
        	
        	if(!lrcurl.equals(""))
        		AppConfig.mediaBaseUrl = lrcurl;
        	
        	if(!mediaHeadUrl.equals("")) {
        		AppConfig.mystyleMediaUrl = mediaHeadUrl;
        		// The media server list is rebuilt from scratch: the alternative server first, if
        		// one is given, then the media URL with "/mystyle/" collapsed to "/", e.g.
        		// "x/mystyle/y" becomes "x/y".
        		AppConfig.mediaServers.clear();
        		if (msd.alternativeMediaServers.length() > 0) {
        			AppConfig.mediaServers.add(msd.alternativeMediaServers);
        		}
        		AppConfig.mediaServers.add(AppConfig.mystyleMediaUrl.replace("/mystyle/", "/"));
        	}
        	
        	if(!webshareurl.equals(""))
        		AppConfig.playUrlTemplate = webshareurl;
        	
        	if(!webPlayerShare.equals(""))
        		AppConfig.homepageUrlTemplate = webPlayerShare;
        		
        	if(!msd.shareLink4Live.equals(""))
        		Constants.shareLink4Live = msd.shareLink4Live;
        	
        	if(!msd.boxRequestUrl.equals(""))
        		AppConfig.boxUrl = msd.boxRequestUrl;
        	
        	if(!domain.equals("")){
        		AppConfig.appServerUrl = domain;
        		// Runs after the gateway branch, so the domain-based photo URL wins when both are
        		// present.
        		AppConfig.photoUrl = domain+"photo.jsp";
        	}
        	
        	if(!register.equals(""))
        		AppConfig.registerUrl = register;
        	
        	if(!system.equals(""))
        		AppConfig.systemConfigUrl = system;
        	
        	if(!chatHeadUrl.equals("")){
        		AppConfig.chatHost = chatHeadUrl;
        	}
        	// A port of zero or below keeps the current chat port.
        	if (msd.chatPort > 0) {
        		AppConfig.chatPort = msd.chatPort;
        	}
        	if (msd.alipayBackUrl != null && !msd.alipayBackUrl.isEmpty()) {
        	    AppConfig.rechargeUrl = msd.alipayBackUrl;
        	}
        	if (!TextUtils.isEmpty(chatDomain)) {
        	    AppConfig.chatDomain = chatDomain;
        	}
        	if(!msd.chatLibVersion.equals("")){
        		AppConfig.appTag = msd.chatLibVersion;
        		// Compares the server version with the fixed "1.0.5" one component at a time, e.g.
        		// "1.1.0": index 0 gives 1 > 1, false; index 1 gives 1 > 0, so autoLogin is set. A
        		// non-numeric component makes Integer.valueOf throw NumberFormatException.
        		String[] localVersion = "1.0.5".split("\\.");
        		String[] serverVersion = AppConfig.appTag.split("\\.");
        		for (int version = 0; version < serverVersion.length; version++) {
        			if(version < localVersion.length && Integer.valueOf(serverVersion[version]) > Integer.valueOf(localVersion[version])) {
        				AppConfig.autoLogin = true;
        			}
        		}
        	}
        	// Assigned even when empty.
        	Constants.softUpdateVersion = msd.softUpdateVersion;
        	Config.PUT_URL = msd.cncUploadUrl;
        }
        return msd;
    }

    
}
