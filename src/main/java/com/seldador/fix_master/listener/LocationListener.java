/*
 * Callback for location events: a start notice and a result with coordinates, address, province,
 * city and city code.
 */
package com.seldador.fix_master.listener;

public interface LocationListener {
    void onStart();

    void onLocation(double lat, double lng, String address, String province, String city, String cityCode);
}
