// Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model): the point the map camera looks at.
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
    private final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
