// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): start and end of a route request.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class RoutePlanningParam {
    public enum DrivingPolicy {
        LEAST_DISTANCE
    }

    public enum TransitPolicy {
        LEAST_TIME
    }

    Location from;
    Location to;

    public RoutePlanningParam from(Location from) {
        this.from = from;
        return this;
    }

    public RoutePlanningParam to(Location to) {
        this.to = to;
        return this;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
