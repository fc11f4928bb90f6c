package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class FindCommonByCompositionTask$FindCommonByCompositionRequest extends LoadMoreRequest {
        public String uid;
        /**
         * The argument named api is stored as uid.
         */
        public FindCommonByCompositionTask$FindCommonByCompositionRequest(String api) {
            super();
            uid = api;
        }


}
