package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * 获取推荐用标签列表
 */

public final class GetTagFromServerTask$GetTagRequest extends LoadMoreRequest {

    public GetTagFromServerTask$GetTagRequest() {
        // Requests up to 100 tags in a single page.
        this.count = 100;
    }
}
