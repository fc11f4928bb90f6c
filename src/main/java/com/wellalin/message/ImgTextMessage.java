/*
 * Chat content for a card with title, subtitle, text, image URI and link URL, all stored as JSON
 * in the inherited body. The five-argument constructor serializes an ImgTextBody and uses its text
 * as push content. The byte[] and Parcel constructors rebuild received content, and formatBody
 * parses body back.
 */
package com.wellalin.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CHONG:ImgTextMsg", flag = MessageTag.NONE)
public class ImgTextMessage extends ChongBaseMessage {

    /**
     * pushContent takes content exactly as given, so a null content leaves it null.
     */
    public ImgTextMessage(String title, String subTitle, String content, String imageUri, String url) {
        ImgTextBody tmpTextBody = new ImgTextBody(title, subTitle, content, imageUri, url);
        body = tmpTextBody.toJsonStr();
        setObjectName(BaseBody.OBJECT_IMG_TEXT_NAME);
        pushContent = content;
    }

    /**
     * Unlike the value constructor, this one leaves pushContent empty.
     */
    public ImgTextMessage() {
        setObjectName(BaseBody.OBJECT_IMG_TEXT_NAME);
    }

    @Override
    public ImgTextBody formatBody(String bodyStr) {
        // Returns null when bodyStr is not valid JSON.
        ImgTextBody imgTextBody = null;
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            imgTextBody = new ImgTextBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgTextBody;
    }

    /**
     * pushContent is not parcelled, so it stays empty.
     */
    public ImgTextMessage(Parcel in) {
        super.readParcel(in);
    }

    /**
     * objectName is set only if the decoded JSON carries it.
     */
    public ImgTextMessage(byte[] data) {
        super(data);
    }


    /**
     * Parcelable creator that delegates to the Parcel constructor.
     */
    public final static Parcelable.Creator<ImgTextMessage> CREATOR = new Parcelable.Creator<ImgTextMessage>() {
        @Override
        public ImgTextMessage createFromParcel(Parcel source) {
            return new ImgTextMessage(source);
        }

        @Override
        public ImgTextMessage[] newArray(int size) {
            return new ImgTextMessage[size];
        }
    };

    /**
     * Card payload whose five string fields map to JSON keys of the same names when writing and
     * when reading.
     */
    public static class ImgTextBody extends BaseBody {

        private String title;
        private String subTitle;
        private String content;
        private String imageUri;
        private String url;

        public ImgTextBody(String title, String subTitle, String content, String imageUri, String url) {
            this.title = title;
            this.subTitle = subTitle;
            this.content = content;
            this.imageUri = imageUri;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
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

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        @Override
        public String toJsonStr() {
            JSONObject jsonObject = new JSONObject();
            String tmpValue = null;
            try {
                jsonObject.put("title", title);
                jsonObject.put("subTitle", subTitle);
                jsonObject.put("content", content);
                jsonObject.put("imageUri", imageUri);
                jsonObject.put("url", url);
                // Null fields are left out, and null is returned only when building the JSON
                // fails.
                tmpValue = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return tmpValue;
        }


        /**
         * Each missing key becomes an empty string through optString, so no field is null after
         * parsing.
         */
        public ImgTextBody(JSONObject jsonObject) {
            content = jsonObject.optString("content");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            imageUri = jsonObject.optString("imageUri");
            url = jsonObject.optString("url");
        }

    }
}
