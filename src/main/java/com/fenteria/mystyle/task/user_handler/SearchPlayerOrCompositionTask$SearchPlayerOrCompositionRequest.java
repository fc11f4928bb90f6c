package com.fenteria.mystyle.task.user_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class SearchPlayerOrCompositionTask$SearchPlayerOrCompositionRequest extends LoadMoreRequest
{
    public int type;// 查询类型
    public String searchname;// 查询信息

    @Override
    protected void prepare()
    {
        count = 50;
    }
}
