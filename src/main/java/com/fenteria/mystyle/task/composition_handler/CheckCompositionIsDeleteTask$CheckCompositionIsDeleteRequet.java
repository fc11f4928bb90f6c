package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class CheckCompositionIsDeleteTask$CheckCompositionIsDeleteRequet extends FenteriaRequest {
        
        public String uids;

        /**
         * The playerIds argument is stored in the field named uids.
         */
        public CheckCompositionIsDeleteTask$CheckCompositionIsDeleteRequet(String playerIds) {
            super();
            this.uids = playerIds;
        }  
}
