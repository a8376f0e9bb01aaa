// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a driving route request.
package com.tencent.lbssearch.object.param;

public class DrivingParam extends RoutePlanningParam {

    /**
     * Policy is ignored here.
     */
    public DrivingParam policy(DrivingPolicy policy) {
        return this;
    }
}
