package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class DeleteCompositionByPlayTask$DeleteCompositionByPlayRequet extends FenteriaRequest {

        public String songId;
        public String playId;

        /**
         * Stores songId and playId as given, with no validation.
         */
        public DeleteCompositionByPlayTask$DeleteCompositionByPlayRequet(String songId, String playId) {
            super();
            this.songId = songId;
            this.playId = playId;
        }


}
