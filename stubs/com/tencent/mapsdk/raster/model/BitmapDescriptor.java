// Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model): a marker icon (not drawn by the stand-in map).
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
