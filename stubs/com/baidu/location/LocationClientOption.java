// Stand-in for the Baidu location SDK: the options of a location client.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public boolean openGps;
    public LocationMode locationMode = LocationMode.Hight_Accuracy;
    public boolean isNeedAddress;
    public int timeOut;
    public String prodName;
    public String coorType;
    /** Milliseconds between fixes; below 1000 means a single fix per start or request. */
    public int scanSpan;

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        this.isNeedAddress = need;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setProdName(String name) {
        this.prodName = name;
    }

    public void setCoorType(String type) {
        this.coorType = type;
    }

    public void setScanSpan(int span) {
        this.scanSpan = span;
    }
}
