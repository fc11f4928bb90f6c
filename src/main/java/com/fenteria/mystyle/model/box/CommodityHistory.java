/*
 * One purchase-history record read from a JSON object, covering the order, buyer, store, room,
 * item and payment. Most values are kept as the text that was sent, including unit price and
 * quantity. Only amount, status and creation time are parsed as numbers. payType stays a string
 * and is matched against the two PAY_TYPE constants.
 */
package com.fenteria.mystyle.model.box;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class CommodityHistory extends FenteriaModel
{
    private static final long serialVersionUID = 6099918477350675753L;
    
    /**
     * The payment type codes are strings, so a payType of "0" matches PAY_TYPE_DIAMOND only
     * through equals, not through ==.
     */
    public static final String PAY_TYPE_DIAMOND = "0";
    public static final String PAY_TYPE_RMB_FENG = "1";
    
    /** 交易号 */
    public String             orderNo;
    /** 用户ID */
    public String             uid;
    /** 用户账号 */
    public String             playerId;
    /** 用户昵称 */
    public String             nickName;
    /** 商店的ID */
    public String             storeId;
    /** KTV店名 */
    public String             ktvName;
    /** 盒子id */
    public String             boxId;
    /** 房间名称 */
    public String             roomName;
    /** 商品的ID */
    public String             commodityId;
    /** 商品名称 */
    public String             commodityName;
    /** 单价 */
    public String             unitPrice;
    /** 数量 */
    public String             qty;
    /** 订单总金额 */
    public double             amount;
    /** 状态 */
    public int                status;
    /** 创建时间 */
    public long               creationTime;
    /** 支付类型 */
    public String             payType;
    /** 对方昵称 */
    public String             toNickName;
    
    
    
    public CommodityHistory(JSONObject jsonObject)
    {
        super(jsonObject);
        orderNo= jsonObject.optString("orderNo");
        uid= jsonObject.optString("uid");
        playerId= jsonObject.optString("playerId");
        nickName= jsonObject.optString("nickName");
        storeId= jsonObject.optString("storeId");
        ktvName= jsonObject.optString("ktvName");
        boxId= jsonObject.optString("boxId");
        roomName= jsonObject.optString("roomName");
        commodityId= jsonObject.optString("commodityId");
        commodityName= jsonObject.optString("commodityName");
        unitPrice= jsonObject.optString("unitPrice");
        qty= jsonObject.optString("qty");
        // optDouble with no fallback gives NaN when amount is missing or not a number, so check
        // for NaN before summing amounts. status and creationTime fall back to 0 instead.
        amount= jsonObject.optDouble("amount");
        status= jsonObject.optInt("status");
        creationTime= jsonObject.optLong("creationTime");
        payType= jsonObject.optString("payType");
        toNickName= jsonObject.optString("toNickName");
    }
    
}
