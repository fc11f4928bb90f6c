/*
 * Connects the player to a box by sending the scanned QR code together with player, device, group
 * and WiFi details to the verifyCodeV2 endpoint, and wraps the reply in a BoxResultEntity. The
 * constructor hands the request and listener to FenteriaTask, and getApiMethodName builds the URL
 * from AppConfig.boxUrl. praseJson reads the reply, and init sets the inherited needToast flag.
 */
package com.fenteria.mystyle.task.box_handler;

import com.fenteria.mystyle.config.AppConfig;
import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.FenteriaTask;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BoxResultEntity;
import com.obtazo.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 扫描二维码连接点歌机
 *
 * @className：VerifyCodeV2Task
 * @description：扫描二维码连接点歌机
 */
public final class VerifyCodeV2Task extends FenteriaTask<BoxResultEntity> {
    public VerifyCodeV2Task(Context context, VerifyCodeV2Request requestEntity, OnTaskCompleteListener<BoxResultEntity> onTaskCompleteListener) {
        super(context, requestEntity, onTaskCompleteListener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    public static final class VerifyCodeV2Request extends FenteriaRequest {

        /**
         * 客户端版本号
         */
        public int version = MApplication.VERSION_CODE;

        /**
         * 玩家ID
         */
        public String playerId;
        /**
         * 设备Id
         */
        public String deviceId;
        /**
         * 二维码
         */
        public String QRCode;

        /**
         * 群Id
         */
        public String groupId;

        /**
         * 当前WiFi名称
         */
        public String wifiName;

        /**
         * All five string fields are copied as given; version is the only request field the caller
         * does not supply.
         */
        public VerifyCodeV2Request(String playerId, String deviceId, String QRCode, String groupId, String wifiName) {
            this.playerId = playerId;
            this.deviceId = deviceId;
            this.QRCode = QRCode;
            this.groupId = groupId;
            this.wifiName = wifiName;
        }
    }

    @Override
    protected String getApiMethodName() {
        return AppConfig.boxUrl + "player/verifyCodeV2";
    }


    @Override
    protected BoxResultEntity praseJson(JSONObject json) throws Throwable {
        // Only the "items" object is passed on; optJSONObject yields null when it is absent or not
        // an object, and BoxResultEntity receives that null as is.
        return new BoxResultEntity(json.optJSONObject("items"));
    }

}
