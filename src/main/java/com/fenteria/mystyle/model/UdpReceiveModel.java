/*
 * Device record parsed from a JSON string. It exposes the device id as its id and builds base URLs
 * from its address and port. The parsing constructor swallows any parse error and leaves every
 * field null.
 */
package com.fenteria.mystyle.model;

import com.fenteria.mystyle.abs.FenteriaModel;

import org.json.JSONObject;

public class UdpReceiveModel extends FenteriaModel {

    private static final long serialVersionUID = 8725569984908559382L;

    public String address;
    public Integer port;

    /**
     * 从属类型，1是家庭用 {@link #isFamily()}
     */
    public Integer type;
    /** 聊天用的端口号 */
    public Integer chatPort;
    public Integer environment;
    /**
     * 设备的 id
     */
    public String deviceId;
    public String groupId;
    public String groupName;

    /**
     * 设备二维码
     */
    public String qrCode;

    /**
     * 数据中是否带有 environment 字段
     */
    public Boolean hasVersion;
    /***
     * 最后修改时间
     */
    public Long lastModifiedTime = null;

    public UdpReceiveModel() {
    }

    public UdpReceiveModel(String string) {
        try {
            JSONObject json = new JSONObject(string);
            if (json != null) {
                this.address = json.optString("address");
                this.deviceId = json.optString("deviceId");
                this.groupId = json.optString("groupId");
                this.groupName = json.optString("groupName");
                this.qrCode = json.optString("qrCode");

                // A missing "port" falls back to 8881; a missing "type" or "chatPort" becomes 0.
                this.port = json.optInt("port", 8881);
                this.type = json.optInt("type");
                this.chatPort = json.optInt("chatPort");

                // environment and hasVersion are set only when the key exists; otherwise
                // hasVersion stays null, so hasVersion() can return null.
                if (json.has("environment")) {
                    this.hasVersion = true;
                    this.environment = json.optInt("environment");
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public String getId() {

        return deviceId;
    }

    /**
     * This unboxes type, so it throws NullPointerException when type was never set, e.g. after a
     * failed parse.
     */
    public boolean isFamily() {
        return type == 1;
    }

    public String getAddress() {
        if (address.startsWith("http")) {
            return address + ":" + port;
        }
        return "http://" + address + ":" + port;
    }

    public String getAddress(String address) {
        if (address.startsWith("http")) {
            if (address.lastIndexOf(':') > address.indexOf("://")) {
                return address + "/";
            } else {
                return address + ":" + port + "/";
            }

        }
        if (address.contains(":")) {
            return "http://" + address + "/";
        } else {
            return "http://" + address + ":" + port + "/";
        }
    }

    public Boolean hasVersion() {
        return hasVersion;
    }

}
