// Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model): a marker on the map with its position, title and tag.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final String title;
    private LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        title = options.title;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** No info window is shown by this stand-in. */
    public void hideInfoWindow() {
    }
}
