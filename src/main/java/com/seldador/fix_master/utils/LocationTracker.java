/*
 * Wraps an AMap location client as a process-wide singleton that serves one-shot location requests
 * to registered listeners. Callers register a LocationListener per target object; requestLocation
 * then adds that target to the set waiting on the current request and starts the client if it is
 * not already running. The AMap listener gives the first result to every waiting target except
 * those unregistered meanwhile, then clears both sets. A successful fix also stops and destroys
 * the client, and getFreshLocation serves it for five seconds.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.listener.LocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocationTracker {
	private static LocationTracker instance = null;
	
	private LocationTracker() {
		instance = this;
	}

	// 区域码截取前4位后补"00"，得到城市级编码
	public static String toCityCode(String adCode) {
		if (adCode == null)
			return "";
		try {
			// Keeps the first four characters and appends "00", e.g. "110105" becomes "110100". A
			// code shorter than four characters makes substring throw, so it is returned
			// unchanged; null gives an empty string.
			return adCode.substring(0, 4) + "00";
		} catch (Exception ex) {
			return adCode;
		}
	}

	/**
	 * Creates the single shared tracker on first call, so every caller shares the callback sets
	 * and client below.
	 */
	public static synchronized LocationTracker getInstance() {
		if (instance == null) {
			synchronized (LocationTracker.class) {
				if (instance == null)
					instance = new LocationTracker();
			}
		}
		return instance;
	}

	/**
	 * Every registered target and its listener; entries persist across requests until
	 * unregisterCallback.
	 */
	private HashMap<Object, LocationListener> callbacks;
	/**
	 * Targets waiting on the request in flight; filled by requestLocation and emptied after each
	 * result.
	 */
	private HashMap<Object, LocationListener> activeCallbacks;
	/**
	 * Targets unregistered while waiting, which the pending result skips; emptied together with
	 * activeCallbacks.
	 */
	private ArrayList<Object> skippedTargets;
	private AMapLocation lastLocation;
	private AMapLocationClient client = null;
	private AMapLocationClientOption clientOption = new AMapLocationClientOption();
	private long lastFixTime = -1;
	/**
	 * True from starting the client until the next result or stopLocation, so repeated requests
	 * don't restart it.
	 */
	private boolean locating = false;

	public static class LocationInfo {
		public double latitude;
		public double longitude;
		public String adCode;

		public LocationInfo(double lat, double lng, String code) {
			latitude = lat;
			longitude = lng;
			adCode = code;
		}
	}

	public LocationInfo getFreshLocation() {
		// Returns the last fix only while it is at most 5000 ms old: a fix at t answers at t+4000
		// but gives null at t+6000. The area code is reduced to city level.
		if (lastFixTime != -1 && System.currentTimeMillis() - lastFixTime <= 5000 && lastLocation != null) {
			return new LocationInfo(lastLocation.getLatitude(), lastLocation.getLongitude(), toCityCode(lastLocation.getAdCode()));
		}
		return null;
	}

	public void registerCallback(Object target, LocationListener listener) {
		if (callbacks == null)
			callbacks = new HashMap<Object, LocationListener>();
		
		callbacks.put(target, listener);
	}

	public void unregisterCallback(Object target) {
		if (skippedTargets == null)
			skippedTargets = new ArrayList<Object>();
		
		// Marking rather than removing leaves activeCallbacks untouched; the pending result skips
		// the target, and the mark is cleared along with it.
		if (activeCallbacks != null && activeCallbacks.containsKey(target)) {
			skippedTargets.add(target);
		}
		
		if (callbacks != null && callbacks.containsKey(target)) {
			callbacks.remove(target);
		}
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean enabled = true;
		// Reports enabled when either the GPS or the network provider is on; only both off gives
		// false.
		if (isGpsProvider || isNetworkProvider) {
			Logger.logDebug("isGpsEnbale, gps 已经开启");
		} else {
			Logger.logDebug("isGpsEnbale, gps 关闭状态");
			enabled = false;
		}
		return enabled;
	}

	public static final void openGpsSettings(Context context) {
		Logger.logDebug("openGPS, 跳转开启gps");
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * Shared by formatTime across calls; its pattern is switched in place on each call.
	 */
	private static SimpleDateFormat dateFormat = null;

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// A null result or any nonzero error code counts as failure: waiting listeners get
			// onStart instead of a location, and the client is left running.
			if (loc == null || loc.getErrorCode() != 0) {
				Logger.logDebug("定位失败，loc is null");

				if (activeCallbacks != null && activeCallbacks.size() > 0)
				{
					for (Object key : activeCallbacks.keySet()) {
						if (skippedTargets != null && skippedTargets.contains(key))
							continue;
						LocationListener listener = activeCallbacks.get(key);
						if (listener != null)
							listener.onStart();
					}
				}
			}
			else {

				lastLocation = loc;
				lastFixTime = System.currentTimeMillis();

				Logger.logDebug("定位结果："+ describeLocation(loc));

				if (activeCallbacks != null && activeCallbacks.size() > 0)
				{
					String cityCode = toCityCode(loc.getAdCode());
					for (Object key : activeCallbacks.keySet()) {
						Logger.logDebug("定位成功，通知的obj:"+ key.toString());
						if (skippedTargets != null && skippedTargets.contains(key))
							continue;
						LocationListener listener = activeCallbacks.get(key);
						if (listener != null)
							listener.onLocation(loc.getLatitude(), loc.getLongitude(), loc.getAddress(),
									loc.getProvince(), loc.getCity(), cityCode);
					}
				}
				// After a successful fix the client is stopped and destroyed, so the next
				// requestLocation builds a new one.
				stopLocation();
				destroyClient();
			}

			// Both paths end the request, so a later result reaches only targets added by a new
			// requestLocation.
			locating = false;
			if (activeCallbacks != null)
				activeCallbacks.clear();
			if (skippedTargets != null)
				skippedTargets.clear();
		}
	};

	/**
	 * Builds multi-line log text with either the fix details or the error code and message, always
	 * ending with the callback time.
	 */
	private synchronized String describeLocation(AMapLocation loc) {
		if (null == loc) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (loc.getErrorCode() == 0) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + loc.getLocationType() + "\n");
			sb.append("经    度    : " + loc.getLongitude() + "\n");
			sb.append("纬    度    : " + loc.getLatitude() + "\n");
			sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + loc.getProvider() + "\n");

			sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
			sb.append("角    度    : " + loc.getBearing() + "\n");
			// 获取当前提供定位服务的卫星个数
			sb.append("星    数    : " + loc.getSatellites() + "\n");
			sb.append("国    家    : " + loc.getCountry() + "\n");
			sb.append("省            : " + loc.getProvince() + "\n");
			sb.append("市            : " + loc.getCity() + "\n");
			sb.append("城市编码 : " + loc.getCityCode() + "\n");
			sb.append("区            : " + loc.getDistrict() + "\n");
			sb.append("区域 码   : " + loc.getAdCode() + "\n");
			sb.append("地    址    : " + loc.getAddress() + "\n");
			sb.append("兴趣点    : " + loc.getPoiName() + "\n");
			// 定位完成的时间
			sb.append("定位时间: " + formatTime(loc.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
		} else {
			// 定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + loc.getErrorCode() + "\n");
			sb.append("错误信息:" + loc.getErrorInfo() + "\n");
			sb.append("错误描述:" + loc.getLocationDetail() + "\n");
		}
		sb.append("回调时间: " + formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
		return sb.toString();
	}

	private synchronized String formatTime(long milliseconds, String format) {
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		// The first call creates the formatter with the given pattern, and later calls apply the
		// new pattern to it. If creation failed, "NULL" is returned instead of a time.
		if (dateFormat == null) {
			try {
				dateFormat = new SimpleDateFormat(format, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			dateFormat.applyPattern(format);
		}

		return dateFormat == null ? "NULL" : dateFormat.format(milliseconds);
	}

	private AMapLocationClientOption createClientOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		// Battery-saving mode with updates every 2000 ms, a 30-second HTTP timeout and address
		// lookup, which supplies the address, province and city passed to listeners.
		option.setLocationMode(AMapLocationMode.Battery_Saving);
		option.setGpsFirst(false);
		option.setHttpTimeOut(30000);
		option.setInterval(2000);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		// This setter is static, so the protocol applies to all option objects, not just this one.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);
		return option;
	}

	public void requestLocation(Object target) {
		if (client == null) {
			client = new AMapLocationClient(AppData.app);
			clientOption = createClientOption();
			client.setLocationOption(clientOption);
			client.setLocationListener(locationListener);
		}
		
		if (activeCallbacks == null)
			activeCallbacks = new HashMap<Object, LocationListener>();
		
		// Only a target registered beforehand joins the waiting set; an unregistered target gets
		// no callback.
		if (callbacks != null && callbacks.containsKey(target))
			activeCallbacks.put(target, callbacks.get(target));

		// 设置定位参数
		if (!locating) {
			// A request already running is not restarted; the new target simply waits for its
			// result.
			client.setLocationOption(clientOption);
			// 启动定位
			client.startLocation();
			locating = true;
		}
	}

	public void stopLocation() {
		if (null != client) {
			client.stopLocation();
		}
		// a stopped request never reports, so the next requestLocation must start one again
		locating = false;
	}

	/**
	 * 销毁定位
	 */
	public void destroyClient() {
		// Clearing both fields makes requestLocation create the client and its options again on
		// the next call.
		if (null != client) {
			client.onDestroy();
			client = null;
			clientOption = null;
		}
	}
}
