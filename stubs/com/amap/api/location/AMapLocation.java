// Stand-in for the AMap location SDK's fix: an android.location.Location plus error and address fields.
package com.amap.api.location;

import android.location.Location;

/**
 * AMap's class has public setters such as setErrorCode and setAddress, but this stub has none, so
 * only code in this package can change these fields.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address;
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    @Override
    public String toString() {
        return "AMapLocation{latitude=" + getLatitude() + ", longitude=" + getLongitude()
                + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", address=" + address
                + ", province=" + province + ", city=" + city + ", district=" + district
                + ", street=" + street + ", streetNum=" + streetNum + ", aoiName=" + aoiName + "}";
    }
}
