// Stand-in for the AMap location SDK's client options: AMapLocationClient reads whether to look up
// the address; the client always takes one fix from the last known location, so the other options do nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setHttpTimeOut(long timeOut) {
    }
}
