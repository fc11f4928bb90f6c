/*
 * Prop purchase order read from a JSON object. Every field, including cost and buy time, keeps the
 * raw text, with "" for a missing key.
 */
package com.fenteria.mystyle.model.box;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class PropOrder extends FenteriaModel
{
    private static final long serialVersionUID = -5431326237443405851L;
    public String             orderNo;
    public String             effectiveName;
    // 房间号
    public String             roomNo;
    // 消费
    public String             cost;
    
    public String             buyTime;
    public PropOrder(JSONObject jsonObject)
    {
        super(jsonObject);
        orderNo = jsonObject.optString("orderNo");
        effectiveName = jsonObject.optString("effectiveName");
        cost = jsonObject.optString("cost");
        // buyTime is not parsed into a date, so any sorting or formatting has to work on the text
        // as sent.
        buyTime = jsonObject.optString("buyTime");
        roomNo = jsonObject.optString("roomNo");
    }
    
}
