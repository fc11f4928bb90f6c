package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class DeleteShareTask$DeleteShareTaskRequet extends FenteriaRequest {

        public String compositionId;
        /*使用类型*/
        public String useType ;
        public String playerId;

        /**
         * useType is always set to "1" here, and this constructor offers no way to pass another
         * value.
         */
        public DeleteShareTask$DeleteShareTaskRequet(String compositionId, String playerId) {
            super();
            this.compositionId = compositionId;
            this.playerId = playerId;
            useType = "1";
        }

}
