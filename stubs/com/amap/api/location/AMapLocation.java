// Stand-in for the AMap location SDK (com.amap.api.location): a location fix with its address, or an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String address, province, city, adCode;
    int errorCode;
    String errorInfo;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(AMapLocation other) {
        super(other);
        address = other.address;
        province = other.province;
        city = other.city;
        adCode = other.adCode;
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    public int getLocationType() {
        return 0;
    }

    public int getSatellites() {
        return 0;
    }

    /**
     * Country, city code, district and POI name are always null in this stub, while the AMap SDK
     * fills them from the address lookup.
     */
    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return null;
    }
}
