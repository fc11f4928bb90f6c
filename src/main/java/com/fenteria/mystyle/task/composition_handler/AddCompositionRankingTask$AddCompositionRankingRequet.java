package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * The fields mirror the add-comment request plus ranking. With no constructor, the strings start
 * null and ranking starts at 0.
 */
public final class AddCompositionRankingTask$AddCompositionRankingRequet extends FenteriaRequest {

        public String uid;
        /**
         * 作品id
         */
        public String playId;

        /*** 图片id*/
        public String  photoId;
        /**
         * 上一级评论id
         */
        public String refId;
        /**
         * 回复人id
         */
        public String replyPlayer;
        /**
         * 打分内容
         */
        public String comment;
        /**
         * 评论类型
         */
        public String commentType;
        /*** 分数*/
        public int ranking;

}
