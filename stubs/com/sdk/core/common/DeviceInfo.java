// Stand-in for the Maa proxy core SDK: the device the proxy runs for.
package com.sdk.core.common;

public class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
