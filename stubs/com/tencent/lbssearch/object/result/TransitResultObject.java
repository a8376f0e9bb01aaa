// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a transit route answer made of walking and riding steps.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.object.Location;

import java.util.List;

public class TransitResultObject extends RoutePlanningObject {
    public Result result;

    public static class Result {
        public List<Route> routes;
    }

    public static class Route {
        /** Metres. */
        public float distance;
        public List<Segment> steps;
    }

    public static class Segment {
    }

    public static class Walking extends Segment {
        public List<Location> polyline;
    }

    public static class Transit extends Segment {
        public List<Line> lines;
    }

    public static class Line {
        public List<Location> polyline;
    }
}
