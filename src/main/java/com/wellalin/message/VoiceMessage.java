/*
 * Voice message type registered with the RongCloud IM library under the tag "CHONG:VcMsg".
 * VoiceBody pairs a content string with a boxed duration and converts them to and from JSON.
 * VoiceMessage stores the serialised JSON in the inherited body field and uses a fixed placeholder
 * as push content. The Parcel and byte-array constructors defer to the base class, and formatBody
 * rebuilds a VoiceBody from the body string.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 消息类型
 * 
 */
@MessageTag(flag = MessageTag.NONE, value = "CHONG:VcMsg")
public class VoiceMessage extends ChongBaseMessage {
    /**
     * 消息体
     * 
     */
    public static class VoiceBody extends BaseBody {
        private String content;
        /**
         * Boxed, so a sender may pass null. That value does not survive the JSON round trip.
         */
        private Long duration;

        public VoiceBody(String content, Long duration) {
            this.content = content;
            this.duration = duration;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        @Override
        public String toJsonStr() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("content", content);
                // A null duration removes the key here, and parsing with optLong then gives 0L, so
                // null comes back as 0.
                jo.put("duration", duration);
                return jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public VoiceBody(JSONObject jsonObject) {
            this.content = jsonObject.optString("content");
            // optLong returns a primitive that is autoboxed; a missing or non-numeric duration
            // becomes 0 rather than null.
            this.duration = jsonObject.optLong("duration");
        }
    }

    public VoiceMessage(String content, Long duration) {
        // Serialised once at construction, so the body string fixes the content and duration given
        // here.
        this.body = new VoiceBody(content, duration).toJsonStr();
        this.setObjectName(BaseBody.OBJECT_VOICE_NAME);
        this.pushContent = "[语音]";
    }
    
    /**
     * Construct the 'VoiceMessage' 
     * @param bytes
     */
    public VoiceMessage(byte[] bytes) {
		super(bytes);
	}

    /**
     * Function: 构造器
     * 
     * @param in
     */
    public VoiceMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * Function: 序列化
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator() {

        // 返回实现了Parcelable.的对象实例
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        // 返回Parcelable的对象实例数组
        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };

    public VoiceMessage() {
        this.setObjectName(BaseBody.OBJECT_VOICE_NAME);
    }

    /**
     * Function: 格式化消息体
     * 
     * @param bodyStr
     * @return
     */
    @Override
    public VoiceBody formatBody(String bodyStr) {
        VoiceBody body = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            body = new VoiceBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when bodyStr cannot be parsed as a JSON object.
        return body;
    }
}
