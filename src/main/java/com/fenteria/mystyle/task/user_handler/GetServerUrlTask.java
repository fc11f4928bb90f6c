package com.fenteria.mystyle.task.user_handler;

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

    /**
     * Copies the server-supplied addresses into the global Constants. Most fields only replace
     * their defaults when non-empty, so a blank field keeps the value already in place.
     */
    @Override
    protected ServerUrl praseJson(JSONObject jsondata) {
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
        	Constants.playTimes = msd.playTime;
            if (!TextUtils.isEmpty(msd.kGodShareUrl)) {
                Constants.webKGodurl = msd.kGodShareUrl;
            }
        	if(!interfaceHeadUrl.equals("")){
        		Constants.requesturl = interfaceHeadUrl;
        		PreferencesUtil.writeString("requestUrl", interfaceHeadUrl);
        		Constants.html5url = interfaceHeadUrl.replace("gateway/", "")+"photo.jsp";
        	}
        	
        	if(!fullTextSearchUrl.equals(""))
        		Constants.searchMainurl = fullTextSearchUrl;
        	
        	Constants.imageCutCommand = imageCutCommand;
        	
        	if(!mp3url.equals(""))
        		Constants.mp3url = mp3url;
        	
        	if(!lrcurl.equals(""))
        		Constants.lrcurl = lrcurl;
        	
        	if(!mediaHeadUrl.equals("")) {
        		Constants.mediaurl = mediaHeadUrl;
        		Constants.list_mediaUrl.clear();
        		if (msd.alternativeMediaServers.length() > 0) {
        			Constants.list_mediaUrl.add(msd.alternativeMediaServers);
        		}
        		Constants.list_mediaUrl.add(Constants.mediaurl.replace("/mystyle/", "/"));
        	}
        	
        	if(!webshareurl.equals(""))
        		Constants.webShareurl = webshareurl;
        	
        	if(!webPlayerShare.equals(""))
        		Constants.webPlayerShare = webPlayerShare;
        		
        	if(!msd.shareLink4Live.equals(""))
        		Constants.shareLink4Live = msd.shareLink4Live;
        	
        	if(!msd.boxRequestUrl.equals(""))
        		Constants.boxRequestUrl = msd.boxRequestUrl;
        	
        	// This runs after the gateway block, so a non-empty domain overrides the html5url
        	// derived there.
        	if(!domain.equals("")){
        		Constants.doMainurl = domain;
        		Constants.html5url = domain+"photo.jsp";
        	}
        	
        	if(!register.equals(""))
        		Constants.registerurl = register;
        	
        	if(!system.equals(""))
        		Constants.systemversionurl = system;
        	
        	if(!chatHeadUrl.equals("")){
        		Constants.CHAT_SERVER = chatHeadUrl;
        	}
        	if (msd.chatPort > 0) {
        		Constants.CHAT_PORT = msd.chatPort;
        	}
        	if (msd.alipayBackUrl != null && !msd.alipayBackUrl.isEmpty()) {
        	    Constants.alipayBackUrl = msd.alipayBackUrl;
        	}
        	if (!TextUtils.isEmpty(chatDomain)) {
        	    Constants.CHAT_DOMAIN = chatDomain;
        	}
        	// Compares each numeric part with the same position of "1.0.5", e.g. "1.0.6" sets
        	// needDownNewVersion. Parts beyond the third are ignored, and a non-numeric part makes
        	// Integer.valueOf throw.
        	if(!msd.chatLibVersion.equals("")){
        		Constants.chatLibServerVersion = msd.chatLibVersion;
        		String[] localVersion = "1.0.5".split("\\.");
        		String[] serverVersion = Constants.chatLibServerVersion.split("\\.");
        		for (int version = 0; version < serverVersion.length; version++) {
        			if(version < localVersion.length && Integer.valueOf(serverVersion[version]) > Integer.valueOf(localVersion[version])) {
        				Constants.needDownNewVersion = true;
        			}
        		}
        	}
        	// These two values are assigned even when empty.
        	Constants.softUpdateVersion = msd.softUpdateVersion;
        	Config.PUT_URL = msd.cncUploadUrl;
        }
        return msd;
    }

    
}
