/*
 * Video message type registered with the RongCloud IM library under the tag "CHONG:VdMsg".
 * VideoBody carries a description, a byte size, a file type and a file URL, and converts them to
 * and from JSON. VideoMessage keeps only the JSON string in the inherited body field and uses a
 * fixed placeholder as push content. The byte-array and Parcel constructors leave decoding to the
 * base class. formatBody parses a stored body string back into a VideoBody, and gives null when
 * the string is not valid JSON.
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
@MessageTag(flag = MessageTag.NONE, value = "CHONG:VdMsg")
public class VideoMessage extends ChongBaseMessage {

    /**
     * 消息体
     * 
     */
    public static class VideoBody extends BaseBody {
    	
        private String content;
        /**
         * Stored as a long and written to JSON as a number, so files above the int range keep
         * their exact size.
         */
        private long size;
        private String type;//file type
        private String fileUrl;//file url

        public VideoBody(String content, long size, String type, String url) {
            this.content = content;
            this.size = size;
            this.type = type;
            this.fileUrl = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
        
        public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}
		
		public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        
        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        @Override
        public String toJsonStr() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("content", content);
                // The boxed long stays a JSON number. Null strings passed to put for the other
                // keys make those keys absent from the output.
                jo.put("size", size);
                jo.put("type", type);
                jo.put("fileUrl", fileUrl);
                return jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only on a failure while building JSON; the message body would then be null.
            return null;
        }
        
        public VideoBody(JSONObject jsonObject) {
            this.content = jsonObject.optString("content");
            // optLong yields 0 for a missing or unparsable value and converts numeric strings, so
            // {"size":"2048"} reads as 2048.
            this.size = jsonObject.optLong("size");
            // A missing type or fileUrl becomes "", never null, even if the sender passed null.
            this.type = jsonObject.optString("type");
            this.fileUrl = jsonObject.optString("fileUrl");
        }

    }

    public VideoMessage(String content, long size, String type, String url) {
        // The JSON is built once here; changing a VideoBody later does not rewrite this message's
        // body.
        this.body = new VideoBody(content, size, type, url).toJsonStr();
        this.setObjectName(BaseBody.OBJECT_VIDEO_NAME);
        // The push text does not depend on the body, so every video notification reads the same.
        this.pushContent = "[视频]";
    }
    
    /**
     * Construct the 'VideoMessage' 
     * @param bytes
     */
    public VideoMessage(byte[] bytes) {
		super(bytes);
	}

    /**
     * Function: 构造器
     * 
     * @param in
     */
    public VideoMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * Function: 序列化
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator() {

        // 返回实现了Parcelable.的对象实例
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        // 返回Parcelable的对象实例数组
        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    public VideoMessage() {
        this.setObjectName(BaseBody.OBJECT_VIDEO_NAME);
    }

    /**
     * Function: 格式化消息体
     * 
     * @param bodyStr
     * @return
     */
    @Override
    public VideoBody formatBody(String bodyStr) {
        VideoBody body = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            body = new VideoBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null on malformed JSON; callers must handle it before reading fields.
        return body;
    }
}
