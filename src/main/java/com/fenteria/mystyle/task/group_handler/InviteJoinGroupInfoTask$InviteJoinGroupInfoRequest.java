package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * Same fields as InviteToJoinGroupRequest, but there is no constructor to set them.
 */
public final class InviteJoinGroupInfoTask$InviteJoinGroupInfoRequest extends FenteriaRequest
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
     * 被邀请的用户id
     */
    public String inviteplayeruids;

}
