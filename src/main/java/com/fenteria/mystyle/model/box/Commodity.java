/*
 * Store item built from a JSON object. Each field is read from the key of the same name: missing
 * text keys give "" and missing price keys give 0.
 */
package com.fenteria.mystyle.model.box;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class Commodity extends FenteriaModel
{
    private static final long serialVersionUID = 6099918477350675753L;
    /** 商店id */
    public String             uid;
    public String             resource;
    /** 金币数 */
    public int                unitPrice;
    /** 金币说明 */
    public String             descriptions;
    /** 价格 */
    public int                rmb;
    public String             name;
    
    public String             image;
    
    
    
    /**
     * The base constructor runs first on the same object. optInt still converts numeric text, so a
     * unitPrice sent as "30" becomes 30, while text that is not a number falls back to 0.
     */
    public Commodity(JSONObject jsonObject)
    {
        super(jsonObject);
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        image = jsonObject.optString("image");
        unitPrice = jsonObject.optInt("unitPrice", 0);
        descriptions = jsonObject.optString("descriptions");
        rmb = jsonObject.optInt("rmb", 0);
        resource = jsonObject.optString("resource");
    }
    
}
