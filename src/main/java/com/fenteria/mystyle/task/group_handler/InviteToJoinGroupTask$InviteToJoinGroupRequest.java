package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public class InviteToJoinGroupTask$InviteToJoinGroupRequest extends FenteriaRequest
{
    /**
     * 群唯一id
     */
    public String groupuid;

    /**
     * 用户id
     */
    public String playeruid;

    /**
     * 被邀请的用户id列表
     */
    public String inviteplayeruids;
    
    /**
     * Takes the invitees as a single String; the caller decides how several ids are joined.
     */
    public InviteToJoinGroupTask$InviteToJoinGroupRequest(String playeruid, String groupuid, String inviteplayeruids)
    {
        super();
        this.playeruid = playeruid;
        this.groupuid = groupuid;
        this.inviteplayeruids = inviteplayeruids;
    }
}
