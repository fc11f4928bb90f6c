package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 找到明星
 */
public final class FindSuperFocusTask$FindSuperFocusRequest extends LoadMoreRequest {
    public String uid;

    public FindSuperFocusTask$FindSuperFocusRequest(int count, String uid) {
        // count is the page size field inherited from LoadMoreRequest.
        this.count = count;
        this.uid = uid;
    }
}
