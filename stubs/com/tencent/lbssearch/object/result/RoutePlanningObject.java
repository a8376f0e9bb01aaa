// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): base of the route answers.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class RoutePlanningObject extends BaseObject {
}
