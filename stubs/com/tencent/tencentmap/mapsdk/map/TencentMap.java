// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.map): the map state (camera centre, zoom, markers, lines, listeners).
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private static final int MAX_ZOOM_LEVEL = 18;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private LatLng center;
    private int zoom;
    private OnMapCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    /**
     * Only stores the level, and nothing in this stub reads it back; the Tencent map redraws at
     * the new zoom.
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /** Moves the camera; its listener hears of the move on the main looper, as after a real camera move. */
    public void setCenter(LatLng latLng) {
        center = latLng;
        final CameraPosition position = new CameraPosition(latLng);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The marker is only kept in the list and nothing is drawn; its click listener hears of it
     * only through tap.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public LatLng getMapCenter() {
        return center;
    }

    /** The markers on the map, for a test to read. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Test hook: a tap on the marker, reported as the map reports one. */
    public boolean tap(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** The lines on the map, for a test to read. */
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    void clearPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
