/*
 * Posts a message into a group. The caller builds a SendGroupMessageRequest with group, sender,
 * text body, structured content and subject. The task sends it to groupHandler/sendGroupMessage
 * with retryEnabled on. The callback receives true for any reply that reaches parsing.
 */
package com.fenteria.mystyle.task.group_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONObject;
import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * 群组里面发消息
 * 
 */
public final class SendGroupMessageTask extends BaseResponseRequest
{
	public SendGroupMessageTask(Context context, SendGroupMessageRequest requestInfo, DataCallback<Boolean> callback)
	{
		super(context, requestInfo, callback);
	}

	@Override
	protected void init()
	{
		// Sets only retryEnabled and does not call super.init, so nothing from the base init runs.
		retryEnabled = true;
	}

	@Override
	protected String getUrl()
	{
		return "groupHandler/sendGroupMessage";
	}

	@Override
	protected Boolean parseItemArray(JSONObject resultJson)
	{
		// The reply is not read; reaching this point is treated as success.
		return true;
	}

    public static final class SendGroupMessageRequest extends FenteriaRequest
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
         * Parameters come in the order groupuid, playeruid, body, content, subject. body and
         * content are separate fields, and each is stored as given.
         */
        public SendGroupMessageRequest(String groupuid, String playeruid, String body, JSONObject content, String subject)
        {
            super();
            this.groupuid = groupuid;
            this.playeruid = playeruid;
            this.body = body;
            this.content = content;
            this.subject = subject;

        }
    }
}
