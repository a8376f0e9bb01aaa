// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a transit route request.
package com.tencent.lbssearch.object.param;

public class TransitParam extends RoutePlanningParam {

    /**
     * Policy is ignored here.
     */
    public TransitParam policy(TransitPolicy policy) {
        return this;
    }
}
