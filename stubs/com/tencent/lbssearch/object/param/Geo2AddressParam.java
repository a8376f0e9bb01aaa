// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a reverse geocoding request.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
    /**
     * Location is discarded here.
     */
    public Geo2AddressParam location(Location location) {
        return this;
    }
}
