package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * There is no constructor. Every field starts null, and the caller fills in the ones a new comment
 * or a reply needs.
 */
public final class AddCommentTask$AddCommentRequet extends FenteriaRequest {
    
    public String uid;
    /**
     * 作品id
     */
    public String playId;

    /*** 图库id*/
    public String photoId;
    /**
     * 上一级评论id/回复评论id
     */
    public String refId;
    /**
     * 回复人id
     */
    public String replyPlayer;
    /**
     * 评论内容
     */
    public String comment;
    /**
     * 评论类型
     */
    public String commentType;

}
