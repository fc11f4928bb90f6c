/*
 * Subclasses Gson's TypeToken for GroupLiveCheck; LiveForGroupTask creates one on each parse to
 * get the type.
 */
package com.fenteria.mystyle.task.group_handler;

import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.model.GroupLiveCheck;

// Gson解析GroupLiveCheck用的类型标记
class LiveForGroupTypeToken extends TypeToken<GroupLiveCheck>
{
    final LiveForGroupTask task;

    LiveForGroupTypeToken(LiveForGroupTask task)
    {
        this.task = task;
    }
}
