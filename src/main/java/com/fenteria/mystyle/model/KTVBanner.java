/*
 * Banner record filled from JSON. The AbsModel constructor receives the object first, then four
 * keys are read; missing ones become empty strings, or 0 for redirectType.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public final class KTVBanner extends AbsModel {

    private static final long serialVersionUID = -3642340196510502262L;

    public String picUrl;
    public String redirectTitle;
    public String redirectUrl;
    public int redirectType;

    public KTVBanner() {

    }

    public KTVBanner(JSONObject json) {
        super(json);
        picUrl = json.optString("picUrl");
        redirectTitle = json.optString("redirectTitle");
        redirectUrl = json.optString("redirectUrl");
        redirectType = json.optInt("redirectType");
    }
}
