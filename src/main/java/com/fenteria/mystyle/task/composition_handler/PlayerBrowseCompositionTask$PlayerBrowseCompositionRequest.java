package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;

/**
 * 用户点击某一条唱吧资源
 */
public final class PlayerBrowseCompositionTask$PlayerBrowseCompositionRequest extends FenteriaRequest {

    /**
     * 用户ID
     */
    public String playerId = AppConfig.getUserInfo() == null ? "" : ((UserInfo) AppConfig.getUserInfo()).uid;


    /**
     * 歌曲Id
     */
    public String CompositionId;

    /**
     * playerId is read from AppConfig when the request is built. With no user info it is an empty
     * string.
     */
    public PlayerBrowseCompositionTask$PlayerBrowseCompositionRequest(String CompositionId) {
        this.CompositionId = CompositionId;
    }
}
