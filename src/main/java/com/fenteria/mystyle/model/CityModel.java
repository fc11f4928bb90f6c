/*
 * City entry holding a name, a code and two further strings. The JSON constructor reads only
 * "code" and "name", with optString turning missing keys into empty strings; parentCode and uid
 * stay null.
 */
package com.fenteria.mystyle.model;

import com.obtazo.library.abs.AbsModel;

import org.json.JSONObject;

public final class CityModel extends AbsModel {

    private static final long serialVersionUID = -770950458935006798L;

    public String name;
    public String code;
    public String parentCode;

    public String uid;


    public CityModel() {
    }

    public CityModel(String name, String code) {
        this.code = code;
        this.name = name;
    }

    public CityModel(JSONObject json) {
        code = json.optString("code");
        name = json.optString("name");
    }

    @Override
    public String toString() {
        return "CityModel:" + name + ":" + code;
    }
}
