/*
 * Chat content for an image, storing caption, image URI, width and height as JSON in the inherited
 * body, with the push text set to the image placeholder. The value constructor is for sending; the
 * byte[] and Parcel constructors rebuild received content, and formatBody parses body into an
 * ImgBody.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CHONG:ImgMsg", flag = MessageTag.NONE)
public class ImgMessage extends ChongBaseMessage {

    /**
     * The value and no-arg constructors both set the placeholder push text; the byte[] and Parcel
     * constructors do not, so it stays empty there.
     */
    public ImgMessage(String content, String imageUri, int width, int height) {
        ImgBody imgBody = new ImgBody(content, imageUri, width, height);
        body = imgBody.toJsonStr();
        setObjectName(BaseBody.OBJECT_IMG_NAME);
        pushContent = "[图片]";
    }

    /**
     * readParcel fills every field except pushContent.
     */
    public ImgMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * objectName comes only from the decoded JSON.
     */
    public ImgMessage(byte[] data) {
        super(data);
    }


    public ImgMessage() {
        setObjectName(BaseBody.OBJECT_IMG_NAME);
        pushContent = "[图片]";
    }

    @Override
    public ImgBody formatBody(String bodyStr) {
        // Returns null when bodyStr is not valid JSON.
        ImgBody imgBody = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            imgBody = new ImgBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgBody;
    }

    /**
     * Parcelable creator that rebuilds the message through the Parcel constructor.
     */
    public final static Parcelable.Creator<ImgMessage> CREATOR = new Parcelable.Creator<ImgMessage>() {
        @Override
        public ImgMessage createFromParcel(Parcel source) {
            return new ImgMessage(source);
        }

        @Override
        public ImgMessage[] newArray(int size) {
            return new ImgMessage[size];
        }
    };

    /**
     * Image payload; toJsonStr and the JSONObject constructor share the keys content, imageUri,
     * width and height.
     */
    public static class ImgBody extends BaseBody {

        private String content;
        private String imageUri;
        private int width;
        private int height;

        public ImgBody(String content, String imageUri, int width, int height) {
            this.content = content;
            this.imageUri = imageUri;
            this.width = width;
            this.height = height;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUri() {
            return imageUri;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public String toJsonStr() {
            JSONObject jsonObject = new JSONObject();
            String tmpStr = null;
            try {
                jsonObject.put("content", content);
                jsonObject.put("imageUri", imageUri);
                jsonObject.put("width", width);
                jsonObject.put("height", height);
                tmpStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tmpStr;
        }


        /**
         * A missing or non-numeric width or height becomes 0 through optInt, and missing strings
         * become empty.
         */
        public ImgBody(JSONObject jsonObject) {
            content = jsonObject.optString("content");
            imageUri = jsonObject.optString("imageUri");
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
        }
    }

}
