package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class GetPlayerListTask$GetPlayerListRequest extends LoadMoreRequest {
        public String playerId;
        public String groupId;

        /**
         * Arguments are playerId then groupId, the same order as GetGroupInfoRequest.
         */
        public GetPlayerListTask$GetPlayerListRequest(
                @SuppressWarnings("hiding") String playerId,
                @SuppressWarnings("hiding") String groupId) {
            this.playerId = playerId;
            this.groupId = groupId;
        }
    }
