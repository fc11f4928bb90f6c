package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class FindCompositionByPlayListTask$FindCompositionByPlayListRequest extends LoadMoreRequest {

        public String uid;
        public String login_uid;

        /**
         * Fills the inherited start and count paging fields and stores both user ids unchanged.
         */
        public FindCompositionByPlayListTask$FindCompositionByPlayListRequest(String uid, String login_uid, int start, int count) {
            this.start = start;
            this.count = count;
            this.uid = uid;
            this.login_uid = login_uid;
        }

}
