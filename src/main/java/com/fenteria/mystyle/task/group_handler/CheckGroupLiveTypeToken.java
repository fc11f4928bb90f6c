/*
 * Subclasses Gson's TypeToken so getType() yields GroupLiveCheck, and keeps a final reference to
 * the CheckGroupLiveTask that created it.
 */
package com.fenteria.mystyle.task.group_handler;

import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.model.GroupLiveCheck;

// Gson解析GroupLiveCheck用的类型标记
class CheckGroupLiveTypeToken extends TypeToken<GroupLiveCheck>
{
    final CheckGroupLiveTask task;

    CheckGroupLiveTypeToken(CheckGroupLiveTask task)
    {
        this.task = task;
    }
}
