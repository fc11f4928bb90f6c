package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

/**
 * Fuzzy search by nickname with paging from LoadMoreRequest.
 */
public final class GetUserByNameTask$GetUserByNameRequest extends LoadMoreRequest
{
    public String nickName;// 模糊查询名称

}
