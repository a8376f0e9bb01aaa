/*
 * checkLocationPermission acts as a guard. A caller returns early on true and carries on from the
 * fragment's onRequestPermissionsResult once the 2009 answer arrives.
 */
package com.seldador.fix_master.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the precise location permission. The fragment gets the answer under request code 2009.
 */
public class LocationPermissionHelper {
    public static final int REQUEST_FINE_LOCATION = 2009;

    /**
     * Returns true when the permission is missing and a request was issued; the caller stops then.
     */
    public boolean checkLocationPermission(Fragment fragment) {
        // The check runs against the fragment's activity, so the fragment must be attached when
        // this is called.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Requesting through the fragment, not the activity, sends the result to that fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
        return true;
    }
}
