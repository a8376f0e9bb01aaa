// Stand-in for the AMap location SDK (com.amap.api.location): reports the position set with setTestLocation, else a failure.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** The error code reported when no position was set: missing location permission in the real SDK. */
    private static final int ERROR_CODE_NO_LOCATION = 12;

    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /** Sets the position every later startLocation reports. */
    public static void setTestLocation(double latitude, double longitude, String address, String province, String city, String adCode) {
        testLocation = new AMapLocation("lbs");
        testLocation.setLatitude(latitude);
        testLocation.setLongitude(longitude);
        testLocation.address = address;
        testLocation.province = province;
        testLocation.city = city;
        testLocation.adCode = adCode;
    }

    /** Drops the position, so startLocation reports a failure again. */
    public static void clearTestLocation() {
        testLocation = null;
    }

    /**
     * The option is ignored in this stub, so each startLocation posts exactly one result, unlike
     * the AMap client, which follows the option's single-fix or interval setting.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Posts one result to the main looper. */
    public void startLocation() {
        final AMapLocation location;
        if (testLocation != null) {
            location = new AMapLocation(testLocation);
        } else {
            location = new AMapLocation("lbs");
            location.errorCode = ERROR_CODE_NO_LOCATION;
            location.errorInfo = "no location";
        }
        location.setTime(System.currentTimeMillis());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
