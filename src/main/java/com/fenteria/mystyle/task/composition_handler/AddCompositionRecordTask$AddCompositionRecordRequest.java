package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class AddCompositionRecordTask$AddCompositionRecordRequest extends FenteriaRequest {

        /**
         * 演唱或录制
         */
        public String playId;

        /*** 该演唱或录制所属作品id */
        public String compositionId;

        /**
         * 播放时间
         */
        public int playTime;

        /**
         * All three values are stored as given. playTime is an int with no range check, and
         * compositionId is the work that playId belongs to.
         */
        public AddCompositionRecordTask$AddCompositionRecordRequest(String playId, String compositionId,
                          int playTime) {
            super();
            this.playId = playId;
            this.compositionId = compositionId;
            this.playTime = playTime;
        }


}
