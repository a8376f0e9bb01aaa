// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): base of every search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
