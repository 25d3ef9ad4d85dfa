// Stand-in for the AMap location SDK's client options: a plain holder read by AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private long httpTimeOut = 30000;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
    }
}
