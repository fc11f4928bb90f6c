/*
 * Text message type registered with the RongCloud IM library under the tag "CHONG:TextMsg".
 * TextBody holds the text and an optional redirect URL, and converts them to and from a JSON
 * string. TxtMessage keeps that JSON string in the inherited body field rather than as a TextBody.
 * The content constructor serialises once, sets the text object name, and uses the raw text as
 * push content. The byte-array and Parcel constructors hand decoding to the base class, and
 * formatBody turns a stored body string back into a TextBody.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 * 
 */
@MessageTag(flag = MessageTag.NONE, value = "CHONG:TextMsg")
public class TxtMessage extends ChongBaseMessage {

    /**
     * 消息体
     * 
     */
    public static class TextBody extends BaseBody {
        
        /**
         * 文本消息内容
         */
        private String content;
        
        /**
         * Only the setter or the JSON constructor fills this. A body made from plain text keeps it
         * null, and org.json's put drops a key whose value is null.
         */
        private String redirectUrl;
        

        /**
         * Function: 构造器
         * 
         * @param conent
         */
        public TextBody(String conent) {
            this.content = conent;
        }

        /**
         * Function: getter
         * 
         * @return
         */
        public String getContent() {
            return content;
        }

        /**
         * Function: setter
         * 
         * @param content
         */
        public void setContent(String content) {
            this.content = content;
        }
        
        
        public void setRedirectUrl(String url) {
        	this.redirectUrl = url;
        }
        
        public String getRedirectUrl() {
        	return this.redirectUrl;
        }

        @Override
        public String toJsonStr() {
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("content", content);
                jo.put("redirectUrl", redirectUrl);
                return jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only if JSON building throws, so callers can get null instead of a string.
            return null;
        }

		/**
		 * Construct the 'TextBody'
		 * @param jo
		 */
		public TextBody(JSONObject jo) {
			// optString gives an empty string for a missing key. A body written with a null
			// redirectUrl therefore reads back as "", not null.
			this.content = jo.optString("content");
			this.redirectUrl = jo.optString("redirectUrl");
		}
    }

    /**
     * Function: 构造器
     * 
     * @param content
     */
    public TxtMessage(String content) {
        // The body string is a snapshot. Later changes made through TextBody setters do not reach
        // this message.
        this.body = new TextBody(content).toJsonStr();
        this.setObjectName(BaseBody.OBJECT_TEXT_NAME);
        this.pushContent = content;
    }
    
    /**
     * Construct the 'TxtMessage' 
     * @param bytes
     */
    public TxtMessage(byte[] bytes) {
		super(bytes);
	}

	/**
     * Function: 构造器
     * 
     * @param in
     */
    public TxtMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * Function: 序列化
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<TxtMessage> CREATOR = new Parcelable.Creator() {

        // 返回实现了Parcelable.的对象实例
        @Override
        public TxtMessage createFromParcel(Parcel source) {
            return new TxtMessage(source);
        }

        // 返回Parcelable的对象实例数组
        @Override
        public TxtMessage[] newArray(int size) {
            return new TxtMessage[size];
        }
    };

    /**
     * Leaves body and pushContent unset; only the object name is fixed here.
     */
    public TxtMessage() {
        this.setObjectName(BaseBody.OBJECT_TEXT_NAME);
    }

    /**
     * Function: 格式化消息体
     * 
     * @param bodyStr
     * @return
     */
    @Override
    public TextBody formatBody(String bodyStr) {
        TextBody body = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            body = new TextBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when bodyStr is not valid JSON, so every caller must check before use.
        return body;
    }

}
