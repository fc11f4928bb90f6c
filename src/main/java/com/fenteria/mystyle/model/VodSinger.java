/*
 * Singer record read from JSON. The FenteriaModel constructor receives the object first, then
 * singerName, source and tagCode are read; missing keys give empty strings or 0.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public final class VodSinger extends FenteriaModel {

    private static final long serialVersionUID = -739113234941193314L;

    public String singerName;
    public int    source;
    /**
     * 歌手首字母
     */
    public String tagCode;

    public VodSinger() {

    }

    public VodSinger(JSONObject json) {
        super(json);
        singerName = json.optString("singerName");
        source = json.optInt("source");
        tagCode = json.optString("tagCode");
    }

}
