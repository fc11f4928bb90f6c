package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import org.json.JSONObject;

/**
 * 群组直播 直播/结束
 * 
 * 
 */
public final class LiveForGroupTask$LiveForGroupTaskRequest extends FenteriaRequest
{
    public String groupid;
    // 直播主类型
    public int liveType;
    // 直播主id
    public String otherId;
    // 直播主姓名
    public String otherName;

    // 直播主备注
    public String otherRemark;
    // 直播标题
    public String subject;
    // 直播封面内容
    public JSONObject content;
    public String liveid;

    /**
     * Sets every field except liveid, which stays null until setLiveId is called.
     */
    public LiveForGroupTask$LiveForGroupTaskRequest(String groupid, int liveType,
            String otherId, String otherName, String otherRemark,
            String subject, JSONObject content)
    {
        this.groupid = groupid;
        this.liveType = liveType;
        this.otherId = otherId;
        this.otherName = otherName;
        this.otherRemark = otherRemark;
        this.subject = subject;
        this.content = content;
    }

    public void setLiveId(String liveid)
    {
        this.liveid = liveid;
    }
}
