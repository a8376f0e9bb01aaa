// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): a reverse geocoding answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
    }

    public static class AdInfo {
        public String adcode;
    }
}
