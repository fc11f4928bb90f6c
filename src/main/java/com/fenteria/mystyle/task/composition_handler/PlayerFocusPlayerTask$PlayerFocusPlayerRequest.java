package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 关注某一用户
 */
public final class PlayerFocusPlayerTask$PlayerFocusPlayerRequest extends FenteriaRequest {

    /**
     * 用户Id
     */
    public String playId1;

    /**
     * 对用户Id
     */
    public String playId2;


    /**
     * playId1 is the acting user and playId2 is the other user. PlayerDeletePlayerTask takes this
     * same request type.
     */
    public PlayerFocusPlayerTask$PlayerFocusPlayerRequest(String playId1, String playId2) {
        this.playId1 = playId1;
        this.playId2 = playId2;
    }
}
