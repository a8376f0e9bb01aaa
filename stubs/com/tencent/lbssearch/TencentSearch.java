// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch): straight-line routes and a reverse geocoding answer set with setTestAddress.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.TransitResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.geolocation.TencentLocationUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TencentSearch {
    private static final int STATUS_OK = 200;
    private static final int STATUS_NOT_FOUND = 404;

    private static String testAddress;
    private static String testAdcode;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here.
     */
    public TencentSearch(Context context) {
    }

    /** Sets the address and area code (6 digits, e.g. "110105") every reverse geocoding answers; null adcode makes it fail. */
    public static void setTestAddress(String address, String adcode) {
        testAddress = address;
        testAdcode = adcode;
    }

    /** Answers a straight line from start to end, on the main looper. */
    public void getDirection(RoutePlanningParam param, HttpResponseListener listener) {
        List<Location> line = Arrays.asList(param.getFrom(), param.getTo());
        // The distance is the great-circle length between the two points, while the SDK returns
        // the length of the planned road or path.
        float distance = (float) TencentLocationUtils.distanceBetween(param.getFrom().lat, param.getFrom().lng,
                param.getTo().lat, param.getTo().lng);
        BaseObject answer;
        if (param instanceof WalkingParam) {
            WalkingResultObject.Route route = new WalkingResultObject.Route();
            route.distance = distance;
            route.polyline = line;
            WalkingResultObject walking = new WalkingResultObject();
            walking.result = new WalkingResultObject.Result();
            walking.result.routes = Collections.singletonList(route);
            answer = walking;
        } else if (param instanceof DrivingParam) {
            DrivingResultObject.Route route = new DrivingResultObject.Route();
            route.distance = distance;
            route.polyline = line;
            DrivingResultObject driving = new DrivingResultObject();
            driving.result = new DrivingResultObject.Result();
            driving.result.routes = Collections.singletonList(route);
            answer = driving;
        } else {
            // A transit request gets one walking step along the same straight line and never a
            // ride, while the SDK plans real lines.
            TransitResultObject.Walking walk = new TransitResultObject.Walking();
            walk.polyline = line;
            TransitResultObject.Route route = new TransitResultObject.Route();
            route.distance = distance;
            route.steps = Collections.<TransitResultObject.Segment>singletonList(walk);
            TransitResultObject transit = new TransitResultObject();
            transit.result = new TransitResultObject.Result();
            transit.result.routes = Collections.singletonList(route);
            answer = transit;
        }
        answer(listener, answer);
    }

    /** Answers the address set with setTestAddress, on the main looper. */
    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        Geo2AddressResultObject object = null;
        if (testAdcode != null) {
            object = new Geo2AddressResultObject();
            object.result = new Geo2AddressResultObject.ReverseAddressResult();
            object.result.address = testAddress;
            object.result.ad_info = new Geo2AddressResultObject.AdInfo();
            object.result.ad_info.adcode = testAdcode;
        }
        answer(listener, object);
    }

    private void answer(final HttpResponseListener listener, final BaseObject object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (object != null) {
                    listener.onSuccess(STATUS_OK, object);
                } else {
                    listener.onFailure(STATUS_NOT_FOUND, "no address", null);
                }
            }
        });
    }
}
