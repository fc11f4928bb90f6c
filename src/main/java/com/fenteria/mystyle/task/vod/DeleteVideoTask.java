/*
 * Asks the in-car box to delete one VOD item, identified by box, player, group and media id.
 * getApiMethodName hands back a full URL built from AppConfig.boxUrl, which GetServerUrlTask fills
 * in. The response content is ignored and true is returned.
 */
package com.fenteria.mystyle.task.vod;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class DeleteVideoTask extends FenteriaTask<Boolean> {
    
    /**
     * Read when the task is constructed, so a later change to AppConfig.boxUrl does not reach a
     * task that already exists.
     */
    public String url = AppConfig.boxUrl+"vod/deleteVideo";
    
    
	public DeleteVideoTask(Context context, DeleteVideoRequest request,OnTaskCompleteListener<Boolean> listener) {
		super(context,request,listener);
	}

	public static final class DeleteVideoRequest extends FenteriaRequest {
 
		public DeleteVideoRequest(String boxId, String playerId, String groupId, String vodUid) {
		    this.boxId = boxId;
		    this.playerId = playerId;
		    this.groupId = groupId;
		    this.vodUid = vodUid;
		
		}
		
		/** 车载盒子的唯一标识 必填项*/
		public String boxId;
		
		/** 玩家的Id 必填项*/
		public String playerId;
		
		/** 获取的社交组id的标识 必填项*/
		public String groupId;
		
		/** vod中的 mediaId 必填项*/
		public String vodUid;
		
	}

	@Override
	protected String getApiMethodName() {
		return url;
	}

	@Override
	protected Boolean praseJson(JSONObject jsondata) throws Throwable {
		// Returns true without reading jsondata.
		return true;
	}

	@Override
	protected void init() {
		needToast = true;
	}
}
