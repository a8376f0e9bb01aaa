// Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model): the title and position of a marker to add; looks are not drawn.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class MarkerOptions {
    String title;
    LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions markerView(View view) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
