/*
 * Abstract base for the typed JSON payloads nested in each message class, which subclasses
 * serialize through toJsonStr; the static strings are the object names
 * createMessageContentByObjectName compares against.
 */
package com.wellalin.message;

import org.json.JSONObject;

public abstract class BaseBody {

    public static String OBJECT_TEXT_NAME = "CHONG:TextMsg";
    public static String OBJECT_IMG_TEXT_NAME = "CHONG:ImgTextMsg";
    public static String OBJECT_FILE_NAME = "CHONG:FileMsg";
    public static String OBJECT_LBS_NAME = "CHONG:LBSMsg";
    public static String OBJECT_VIDEO_NAME = "CHONG:VdMsg";
    public static String OBJECT_VOICE_NAME = "CHONG:VcMsg";
    public static String OBJECT_IMG_NAME = "CHONG:ImgMsg";


    BaseBody() {
    }

    BaseBody(JSONObject jsonObject) {}

    public abstract String toJsonStr();

}
