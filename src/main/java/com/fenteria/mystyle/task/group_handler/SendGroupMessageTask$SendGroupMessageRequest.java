package com.fenteria.mystyle.task.group_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

import org.json.JSONObject;

public final class SendGroupMessageTask$SendGroupMessageRequest extends FenteriaRequest
{
    /**
     * 群唯一id
     */
    public String groupuid;
    /**
     * 发送唯一id
     */
    public String playeruid;
    /**
     * 消息正文
     */
    public String body;
    /**
     * 消息内容
     */
    public JSONObject content;
    /**
     * 消息主题
     */
    public String subject;

    /**
     * body holds the text and content the structured payload; all five values are stored as given,
     * without checks.
     */
    public SendGroupMessageTask$SendGroupMessageRequest(String groupuid, String playeruid, String body, JSONObject content, String subject)
    {
        super();
        this.groupuid = groupuid;
        this.playeruid = playeruid;
        this.body = body;
        this.content = content;
        this.subject = subject;

    }
}
