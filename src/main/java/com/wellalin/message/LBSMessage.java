/*
 * Chat content for a location, storing text, latitude, longitude and a place name as JSON in the
 * inherited body; the place name also serves as the push text. The constructors cover sending,
 * decoding from bytes and unparcelling, and formatBody parses body into an LBSBody.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置消息
 * */
@MessageTag(value = "CHONG:LBSMsg", flag = MessageTag.NONE)
public class LBSMessage extends ChongBaseMessage {


    public LBSMessage(String content, double latitude, double longitude, String poi) {
        LBSBody lbsBody = new LBSBody(content, latitude, longitude, poi);
        body = lbsBody.toJsonStr();
        setObjectName(BaseBody.OBJECT_LBS_NAME);
        // pushContent is the poi exactly as given, null included.
        pushContent = poi;
    }

    public LBSMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * pushContent stays empty here.
     */
    public LBSMessage(){
        setObjectName(BaseBody.OBJECT_LBS_NAME);
    }

    /**
     * objectName is set only when the decoded JSON has it.
     */
    public LBSMessage(byte[] data) {
        super(data);
    }

    @Override
    public LBSBody formatBody(String bodyStr) {
        // Returns null when bodyStr is not valid JSON.
        LBSBody lbsBody = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            lbsBody = new LBSBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lbsBody;
    }

    public final static Parcelable.Creator<LBSMessage> CREATOR = new Parcelable.Creator<LBSMessage>() {
        @Override
        public LBSMessage createFromParcel(Parcel source) {
            return new LBSMessage(source);
        }
        @Override
        public LBSMessage[] newArray(int size) {
            return new LBSMessage[size];
        }
    };

    /**
     * Location payload that uses the keys content, latitude, longitude and poi when writing and
     * when reading.
     */
    public static class LBSBody extends BaseBody {

        private String content;
        private double latitude;
        private double longitude;
        private String poi;



        public LBSBody(String content, double latitude, double longitude, String poi){
            this.content = content;
            this.latitude = latitude;
            this.longitude = longitude;
            this.poi = poi;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getPoi() {
            return poi;
        }

        public void setPoi(String poi) {
            this.poi = poi;
        }

        @Override
        public String toJsonStr() {
            JSONObject jsonObject = new JSONObject();
            String tmpValue = null;
            try {
                jsonObject.put("content", content);
                // put rejects NaN or infinite doubles with a JSONException, so such coordinates
                // make this return null, and the value constructor then stores a null body.
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("poi", poi);
                tmpValue = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return tmpValue;
        }


        public LBSBody(JSONObject jsonObject) {
            content = jsonObject.optString("content");
            // optDouble gives NaN when latitude or longitude is missing or non-numeric, so
            // serializing such a body again returns null.
            latitude = jsonObject.optDouble("latitude");
            longitude = jsonObject.optDouble("longitude");
            poi = jsonObject.optString("poi");
        }
    }

}
