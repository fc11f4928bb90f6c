/*
 * Subclasses Gson's TypeToken so getType() yields the full generic type
 * BaseModel<ArrayList<LiveAndActivityBindingGroup>>, which a plain class literal cannot express.
 * It also keeps a final reference to the owning task.
 */
package com.fenteria.mystyle.task.group_handler;

import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.box.LiveAndActivityBindingGroup;

import java.util.ArrayList;

// Gson解析绑定群列表用的类型标记
class LiveBindingGroupListTypeToken extends
        TypeToken<BaseModel<ArrayList<LiveAndActivityBindingGroup>>>
{
    final GetLiveAndActivityBindingGroupListTask task;

    LiveBindingGroupListTypeToken(GetLiveAndActivityBindingGroupListTask task)
    {
        this.task = task;
    }
}
