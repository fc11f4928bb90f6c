package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class GetGroupInfoTask$GetGroupInfoRequest extends FenteriaRequest {
        public String playerId;
        public String groupId;

        /**
         * Arguments are playerId then groupId; both Strings, so a swapped call still compiles.
         */
        public GetGroupInfoTask$GetGroupInfoRequest(
                @SuppressWarnings("hiding") String playerId,
                @SuppressWarnings("hiding") String groupId) {
            this.playerId = playerId;
            this.groupId = groupId;
        }
    }
