package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class PassOrUnpassApplyGroupInfoTask$PassOrUnpassApplyGroupInfoRequest extends FenteriaRequest
{
    public String playeruid;
    public String applyuid;
    public int flag;

    /**
     * flag is stored as given; its values are not checked here.
     */
    public PassOrUnpassApplyGroupInfoTask$PassOrUnpassApplyGroupInfoRequest(String playeruid, String applyuid, int flag)
    {
        this.playeruid = playeruid;
        this.applyuid = applyuid;
        this.flag = flag;
    }
}
