/*
 * Makes one background location report each time the service is started. When logged out it stops
 * at once. Otherwise it uploads the tracker's fresh fix if there is one, or registers as the
 * tracker's listener and requests a new fix. Both success and failure of the upload go through
 * stopLocating, which detaches from the tracker, schedules the next run through LocationAlarms
 * while still logged in, and stops the service.
 */
package com.seldador.fix_master.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.listener.LocationListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.LocationAlarms;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;

public class LocationService extends Service implements LocationListener {

    public final static String LOG_TAG = "master_loc";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CommonUtils.isLoggedOut()) {
            Logger.logDebug(LOG_TAG, "LocationService失效，用户未登录");
            stopSelf();
            // This is returned on the stop path too. START_STICKY_COMPATIBILITY lets the system
            // recreate the service after it is killed, but without a guaranteed new
            // onStartCommand.
            return START_STICKY_COMPATIBILITY;
        }
        Logger.logDebug(LOG_TAG, "LocationService 正式开启");
        LocationTracker.LocationInfo locationInfo = LocationTracker.getInstance().getFreshLocation();
        if(locationInfo != null) {
            uploadLocation(locationInfo.latitude, locationInfo.longitude, locationInfo.adCode);
        }else{
            // Registering before requestLocation means a fix delivered during the request still
            // reaches onLocation.
            LocationTracker.getInstance().registerCallback(this, this);
            LocationTracker.getInstance().requestLocation(this);
        }

        return START_STICKY_COMPATIBILITY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so binding is not supported.
        return null;
    }

    /**
     * Unregisters before stopping so no later callback reaches a stopped service, and arms the
     * next run while logged in.
     */
    private void stopLocating(){
        LocationTracker.getInstance().unregisterCallback(this);
        LocationTracker.getInstance().stopLocation();
        if (!CommonUtils.isLoggedOut()) {
            LocationAlarms.startAlarm(this);
        }
        stopSelf();
    }

    private void uploadLocation(double latitude,double longitude,String adCode){
        // Both outcomes call stopLocating, so no retry happens here, and a failed upload waits for
        // the next scheduled run.
        ForemanApi.getInstance().updateForemanLocation(null, latitude, longitude, adCode, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.logDebug(LOG_TAG, "LocationService 后台定位信息上传成功");
                stopLocating();
            }

            @Override
            public void onFailure(String desc) {
                Logger.logDebug(LOG_TAG, "LocationService 后台定位信息上传失败");
                stopLocating();
            }
        });
    }

    @Override
    public void onLocation(double latitude, double longitude, String address, String province, String city, String adCode) {
        // The fix is kept in AppData for other code, while address, province and city are not used
        // here.
        AppData.latitude = latitude;
        AppData.longitude = longitude;
        uploadLocation(latitude,longitude,adCode);
    }

    @Override
    public void onStart() {
        // This callback ends the run with no upload and logs the same message as a failed upload.
        Logger.logDebug(LOG_TAG, "LocationService 后台定位信息上传失败");
        stopLocating();
    }
}
