// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a driving route answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.object.Location;

import java.util.List;

public class DrivingResultObject extends RoutePlanningObject {
    public Result result;

    public static class Result {
        public List<Route> routes;
    }

    public static class Route {
        /** Metres. */
        public float distance;
        public List<Location> polyline;
    }
}
