/*
 * Sends a device ID and a scanned QR code to the box server's rateV2ByBox endpoint and turns the
 * reply into a group ID string. The constructor passes the request and listener to FenteriaTask.
 * getApiMethodName supplies the endpoint URL, praseJson reads the reply, and init turns on the
 * inherited needToast flag.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.utils.StringUtil;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 点歌机评分机器评分连麦单次卡拉OK---后台验证
 *
 * @className：RateV2ByBoxTask
 * @description：点歌机评分机器评分连麦单次卡拉OK---后台验证
 */
public class RateV2ByBoxTask extends FenteriaTask<String> {

    /**
     * 构造函数
     * @param context
     * @param requestEntity
     * @param onTaskCompleteListener
     */
    public RateV2ByBoxTask(Context context, RateV2ByBoxRequest requestEntity, OnTaskCompleteListener<String> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    public static final class RateV2ByBoxRequest extends FenteriaRequest {

        /**
         * version is filled from MApplication.VERSION_CODE and type is fixed at 1 when the request
         * is built; only deviceId and QRCode come from the caller.
         */
        public int version = MApplication.VERSION_CODE;
        public int type = 1;
        //设备ID
        public String deviceId;
        //二维码
        public String QRCode;

        public RateV2ByBoxRequest(String deviceId, String QRCode) {
            this.deviceId = deviceId;
            this.QRCode = QRCode;
        }
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "player/rateV2ByBox";
    }

    @Override
    protected String praseJson(JSONObject json) throws Throwable {
        // The result is a string in both branches: a missing or non-object "items" gives "", and
        // otherwise groupId is read with optString and passed through StringUtil.ConvertNull.
        JSONObject item  = json.optJSONObject("items");
        if(item != null){
            return StringUtil.ConvertNull(item.optString("groupId"));
        }
        return "";

    }

}
