package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Paging values here are strings, and this class does not extend LoadMoreRequest.
 */
public final class GetCompositionByRecordTask$GetCompositionByRecordRequest extends FenteriaRequest {

    /**
     * 当前位置
     */
    public String start;

    /**
     * 每页数目
     */
    public String count;
}
