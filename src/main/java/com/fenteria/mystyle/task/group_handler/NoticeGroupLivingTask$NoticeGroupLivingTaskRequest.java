package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public final class NoticeGroupLivingTask$NoticeGroupLivingTaskRequest extends FenteriaRequest
{
    public String liveid;
    public String otherId;

    /**
     * Carries only liveid and otherId; no group id is sent.
     */
    public NoticeGroupLivingTask$NoticeGroupLivingTaskRequest(String liveid, String otherId)
    {
        this.liveid = liveid;
        this.otherId = otherId;
    }
}
