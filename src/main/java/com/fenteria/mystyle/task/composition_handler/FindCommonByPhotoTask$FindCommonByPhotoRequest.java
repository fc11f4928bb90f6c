package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class FindCommonByPhotoTask$FindCommonByPhotoRequest extends LoadMoreRequest{
        public String uid;
        /**
         * Stores the api argument as uid, which also keys the cache.
         */
        public FindCommonByPhotoTask$FindCommonByPhotoRequest(String api) {
            super();
            uid = api;
        }


}
