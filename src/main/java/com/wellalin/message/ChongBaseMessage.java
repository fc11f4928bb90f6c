/*
 * Common base for the custom message contents, holding display type and subtype, a sender-info
 * JSON string, a body JSON string, an object name and push settings. The fields travel in two
 * forms: JSON bytes written by encode and read back by the byte[] constructor through fromJson,
 * and a Parcel written by writeToParcel and read by readParcel. The body stays a raw string, and
 * each subclass turns it into its own BaseBody through formatBody. pushContent is in neither form,
 * so decoded or unparcelled messages hold the default empty string.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChongBaseMessage extends MessageContent implements Serializable {

    protected int displayType;
    protected int displaySubType;
    protected String sendUserInfo;
    protected String body;
    protected String objectName;
    /**
     * Defaults to true, and is written as the int 1 or 0 in both JSON and Parcel.
     */
    protected boolean isPush = true;
    protected String pushContent = "";


    public ChongBaseMessage() {
    }

    /**
     * Any failure, including null data, is printed and leaves every field at its default, so the
     * object is still built.
     */
    public ChongBaseMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            fromJson(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplaySubType() {
        return displaySubType;
    }

    public void setDisplaySubType(int displaySubType) {
        this.displaySubType = displaySubType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getSendUserInfo() {
        return sendUserInfo;
    }

    public void setSendUserInfo(String sendUserInfo) {
        this.sendUserInfo = sendUserInfo;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        return pushContent;
    }

    /**
     * 将json字符串格式化成Java格式
     * **/
    public JSONObject fromJson(String jsonText) {
        // Returns null for null or empty text and for text that does not parse; otherwise it
        // returns the parsed object.
        JSONObject order = null;
        if (TextUtils.isEmpty(jsonText)) {
            return order;
        }
        try {
            order = new JSONObject(jsonText);
            // Only keys that are present are applied, so missing keys keep the current values:
            // {"body":"x"} sets body and leaves displayType as it was.
            if (order.has("displayType")) {
                setDisplayType(order.optInt("displayType"));
            }
            if (order.has("displaySubType")) {
                setDisplaySubType(order.optInt("displaySubType"));
            }
            if (order.has("sendUserInfo")) {
                setSendUserInfo(order.optString("sendUserInfo"));
            }
            if (order.has("body")) {
                setBody(order.optString("body"));
            }
            if (order.has("objectName")) {
                setObjectName(order.optString("objectName"));
            }
            if (order.has("isPush")) {
                // Only the number 1 turns push on. optInt falls back to 0 for non-numeric values,
                // so {"isPush":true} sets it to false.
                setIsPush(order.optInt("isPush") == 1 ? true : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * String 转SendUserInfo对象
     * */
    public SendUserInfo formatUserInfo(String sendUserStr) {
        // Returns null for an empty string or one that is not a JSON object; absent keys become
        // empty strings in SendUserInfo.
        SendUserInfo sendUserInfo = null;
        if (!TextUtils.isEmpty(sendUserStr)) {
            try {
                JSONObject jsonObject = new JSONObject(sendUserStr);
                sendUserInfo = new SendUserInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sendUserInfo;
    }

    /**
     * body字符串转对应的body
     */
    public abstract BaseBody formatBody(String bodyStr);

    /**
     * Reads in exactly the order writeToParcel writes: two ints, then body, sender info and object
     * name, then the push flag as an int.
     */
    public void readParcel(Parcel in) {
        setDisplayType(ParcelUtils.readIntFromParcel(in));
        setDisplaySubType(ParcelUtils.readIntFromParcel(in));
        setBody(ParcelUtils.readFromParcel(in));
        setSendUserInfo(ParcelUtils.readFromParcel(in));
        setObjectName(ParcelUtils.readFromParcel(in));
        setIsPush(ParcelUtils.readIntFromParcel(in) == 1 ? true : false);
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        try {
            // The bytes are the UTF-8 form of toJsonStr, which is the format the byte[]
            // constructors decode; data stays null only if UTF-8 encoding is unsupported.
            data = toJsonStr().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with readParcel; reordering or adding a field here without
        // the same change there shifts every later value.
        ParcelUtils.writeToParcel(dest, getDisplayType());
        ParcelUtils.writeToParcel(dest, getDisplaySubType());
        ParcelUtils.writeToParcel(dest, getBody());
        ParcelUtils.writeToParcel(dest, getSendUserInfo());
        ParcelUtils.writeToParcel(dest, getObjectName());
        ParcelUtils.writeToParcel(dest, isPush ? 1 : 0);
    }

    public String toJsonStr() {
        // Keys must match the ones fromJson checks. A null body or sendUserInfo is dropped,
        // because put with a null value removes the key, and fromJson then leaves that field
        // untouched.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("displayType", getDisplayType());
            jsonObj.put("displaySubType", getDisplaySubType());
            jsonObj.put("body", getBody());
            jsonObj.put("sendUserInfo", getSendUserInfo());
            jsonObj.put("objectName", getObjectName());
            jsonObj.put("isPush", isPush ? 1 : 0);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        return jsonObj.toString();
    }

    /**
     * Sender id, name and portrait URI, kept in the message as the JSON string produced by
     * toJsonStr and read back through formatUserInfo.
     */
    public static class SendUserInfo {

        private String userId;
        private String name;
        private String portraitUri;

        public SendUserInfo(JSONObject jsonObject) {
            // optString turns missing keys into empty strings, never null.
            userId = jsonObject.optString("userId");
            name = jsonObject.optString("name");
            portraitUri = jsonObject.optString("portraitUri");
        }

        public SendUserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        /**
         * Null fields are left out of the output, and reading it back gives empty strings for
         * them; null is returned only if building the JSON fails.
         */
        public String toJsonStr() {
            JSONObject jsonObject = new JSONObject();
            String tmpStr = null;
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("name", name);
                jsonObject.put("portraitUri", portraitUri);
                tmpStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return tmpStr;
        }

    }
}
