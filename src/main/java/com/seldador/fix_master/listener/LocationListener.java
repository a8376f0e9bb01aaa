package com.seldador.fix_master.listener;

/**
 * Two callbacks: onStart with no data, and onLocation with coordinates and address parts.
 */
public interface LocationListener {
    void onStart();

    void onLocation(double lat, double lng, String city, String district, String province, String address);
}
