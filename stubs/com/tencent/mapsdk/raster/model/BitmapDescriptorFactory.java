// Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model): makes marker icons.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {
    /**
     * Ignores the resource id.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
