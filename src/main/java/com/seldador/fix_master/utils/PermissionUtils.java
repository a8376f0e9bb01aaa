/*
 * Each permission group pairs a has-check built on granted with request methods for an Activity or
 * a support Fragment that send the group's code, so the result reaches whichever of them asked.
 * The combined location-and-storage group reuses the location code. Checking and opening the
 * location service are handed to LocationTracker.
 */
package com.seldador.fix_master.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. The request codes are the ones the callers'
 * onRequestPermissionsResult handle: storage 2001, location 2005, call 2007.
 */
public class PermissionUtils {
    public static final int REQUEST_STORAGE = 2001;
    public static final int REQUEST_LOCATION = 2005;
    public static final int REQUEST_CALL = 2007;

    /**
     * These groups have one entry each, so grantResults[0] of a 2001 or 2007 result is the whole
     * answer.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};
    // Location first, so grantResults[0] of a 2005 result is the location grant.
    private static final String[] ALL = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only when every permission in the array is granted; an empty array counts as granted.
     */
    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
    }

    /**
     * A fragment request delivers its result to that fragment's onRequestPermissionsResult, not
     * the activity's.
     */
    public static void requestStoragePermission(Fragment fragment) {
        fragment.requestPermissions(STORAGE, REQUEST_STORAGE);
    }

    public static boolean hasCallPermission(Context context) {
        return granted(context, CALL);
    }

    public static void requestCallPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, CALL, REQUEST_CALL);
    }

    public static void requestCallPermission(Fragment fragment) {
        fragment.requestPermissions(CALL, REQUEST_CALL);
    }

    public static boolean hasLocationPermission(Context context) {
        return granted(context, LOCATION);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION);
    }

    /**
     * The permissions the home order list needs before it locates: location and storage.
     */
    public static boolean hasPermissions(Context context) {
        return granted(context, ALL);
    }

    public static void requestPermissions(Fragment fragment) {
        // Shares REQUEST_LOCATION with requestLocationPermission, so a 2005 handler receives both
        // kinds of request; here the storage grant is at grantResults[1].
        fragment.requestPermissions(ALL, REQUEST_LOCATION);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return LocationTracker.isGpsEnabled(context);
    }

    public static void openLocationService(Activity activity) {
        LocationTracker.openGpsSettings(activity);
    }
}
