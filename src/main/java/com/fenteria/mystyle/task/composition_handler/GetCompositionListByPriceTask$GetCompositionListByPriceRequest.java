package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 金额获得歌曲
 */
public final class GetCompositionListByPriceTask$GetCompositionListByPriceRequest extends FenteriaRequest {

    /**
     * 当前位置
     */
    public String start;

    /**
     * 每页数目
     */
    public String count;
}
