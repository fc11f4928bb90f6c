/*
 * Chat content for a shared file, whose description, size, type and URL live as JSON in the
 * inherited body string. It is built from values for sending, or from encoded bytes or a Parcel
 * when received, and formatBody parses body back into a FileBody.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value equals BaseBody.OBJECT_FILE_NAME, which is the objectName the value and no-arg
 * constructors set.
 */
@MessageTag(value = "CHONG:FileMsg", flag = MessageTag.NONE)
public class FileMessage extends ChongBaseMessage {

    /**
     * pushContent is left at the inherited empty string.
     */
    public FileMessage(String content, long size, String type, String fileUrl) {
        FileBody tmpFileBody = new FileBody(content, size, type, fileUrl);
        body = tmpFileBody.toJsonStr();
        setObjectName(BaseBody.OBJECT_FILE_NAME);
    }

    public FileMessage() {
        setObjectName(BaseBody.OBJECT_FILE_NAME);
    }

    @Override
    public FileBody formatBody(String bodyStr) {
        // Returns null when bodyStr is not valid JSON.
        FileBody fileBody = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            fileBody = new FileBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileBody;
    }

    /**
     * objectName is not set here; it comes only from an objectName key in the decoded JSON.
     */
    public FileMessage(byte[] data) {
        super(data);
    }

    /**
     * All fields, objectName included, come from the parcel in the order readParcel reads them.
     */
    public FileMessage(Parcel in) {
        super.readParcel(in);
    }

    public final static Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }
        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    /**
     * Payload that is serialized into body; toJsonStr and the JSONObject constructor use the keys
     * content, size, type and fileUrl.
     */
    public static class FileBody extends BaseBody{

        private String content;
        private long size;
        private String type;
        private String fileUrl;

        public FileBody(String content, long size, String type,  String fileUrl){
            this.content = content;
            this.size = size;
            this.type = type;
            this.fileUrl = fileUrl;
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
            JSONObject jsonObject = new JSONObject();
            String tmpValue = null;
            try {
                jsonObject.put("content", content);
                jsonObject.put("size", size);
                jsonObject.put("type", type);
                jsonObject.put("fileUrl", fileUrl);
                tmpValue = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Null only when building the JSON fails; null string fields are omitted from the
            // output.
            return tmpValue;
        }

        public FileBody(JSONObject jsonObject) {
            super(jsonObject);
            content = jsonObject.optString("content");
            // optLong gives 0 for a missing or non-numeric size, and optString gives empty strings
            // for missing text keys.
            size = jsonObject.optLong("size");
            type = jsonObject.optString("type");
            fileUrl = jsonObject.optString("fileUrl");
        }
    }

}
