/*
 * Special product record read from a JSON object. Field names match the snake_case JSON keys one
 * to one, and every value, price included, is kept as a string, with "" for a missing key.
 */
package com.fenteria.mystyle.model.box;

import com.obtazo.library.abs.BaseModel2;

import org.json.JSONObject;

/**
 * @description：特殊商品
 */
public final class SpecailProduct extends BaseModel2
{
    private static final long serialVersionUID = 828508710074930241L;
    
    public String             product_id;
    public String             product_sn;
    public String             product_name;
    public String             promotion_code;
    public String             product_price;
    public String             image_url;
    
    public SpecailProduct(JSONObject jsonObject)
    {
        super(jsonObject);
        product_id = jsonObject.optString("product_id");
        product_sn = jsonObject.optString("product_sn");
        product_name = jsonObject.optString("product_name");
        promotion_code = jsonObject.optString("promotion_code");
        // product_price stays text, so any arithmetic needs explicit parsing that copes with ""
        // and with values that are not numbers.
        product_price = jsonObject.optString("product_price");
        image_url = jsonObject.optString("image_url");
    }
}
