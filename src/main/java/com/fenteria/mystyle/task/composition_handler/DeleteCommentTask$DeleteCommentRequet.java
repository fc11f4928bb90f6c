package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class DeleteCommentTask$DeleteCommentRequet extends FenteriaRequest {

        public String uid;
        public String playerId;

        /**
         * Both ids are stored unchanged, with no check for null or empty values.
         */
        public DeleteCommentTask$DeleteCommentRequet(String uid, String playerId) {
            super();
            this.uid = uid;
            this.playerId = playerId;
        }


}
