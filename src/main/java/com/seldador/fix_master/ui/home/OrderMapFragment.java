/*
 * Shows unaccepted repair orders near the user on a map, with a card for the selected order and
 * optional walking or driving routes to it. initData, becoming visible again, or reload call
 * loadLocation; its location callback centres the map and calls requestOrders. When orders arrive,
 * requestOrders draws numbered markers, selects the first order and fills the card. Marker taps
 * change the selection and redraw; the navigation buttons send route searches whose results come
 * back to onSuccess. Each redraw passes through showCurrentLocation, which clears every overlay,
 * so markers and routes must be added again after it.
 */
package com.seldador.fix_master.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.TransitParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.TransitResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.MyOrderListBean;
import com.seldador.fix_master.listener.LocationListener;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderMapFragment extends BaseFragment implements
        HttpResponseListener, TencentMap.OnMapCameraChangeListener, TencentMap.OnMarkerClickListener {

    @Bind(R.id.mapview)
    protected MapView mMapView;
    @Bind(R.id.group_card)
    protected View mGroupCard;
    @Bind(R.id.tv_name)
    protected TextView mTvName;
    @Bind(R.id.btn_accept)
    protected Button mBtnAccept;
    @Bind(R.id.tv_address)
    protected TextView mTVAddress;
    @Bind(R.id.group_navi)
    protected View mGroupNavi;
    @Bind(R.id.tv_walk_navi)
    protected TextView mTvWalkNavi;
    @Bind(R.id.tv_car_navi)
    protected TextView mTvCarNavi;

    /**
     * Set in initData; every drawing method relies on it, so none may run before initData.
     */
    private TencentMap map;
    private TencentSearch search;
    private Marker currentMarker;

    /**
     * Null until the first successful order request; its order list supplies marker positions and
     * the index range used for selection.
     */
    private MyOrderListBean orderList;
    private MyOrderListBean.OrderBean selectedOrder;

    /**
     * Latest routes for each travel mode, replaced whenever a response of that mode arrives.
     */
    private List<WalkingResultObject.Route> walkRoutes;
    private List<DrivingResultObject.Route> drivingRoutes;
    private List<TransitResultObject.Route> transitRoutes;
    /**
     * 360 lies outside any valid latitude or longitude; onStart treats that value in AppData as
     * meaning no earlier fix.
     */
    private double currentLat = 360.0;
    private double currentLng = 360.0;
    /**
     * Toggle state of the two navigation buttons. Each button clears the other's flag, so at most
     * one of them is true.
     */
    private boolean walkNaviShown = false;
    private boolean carNaviShown = false;
    /**
     * Index into orderList.order of the highlighted marker, or -1 when none is highlighted;
     * addOrderMarker compares each position with it.
     */
    private int selectedPos = -1;
    /**
     * True from the start of requestOrders until its callback finishes; loadLocation ignores calls
     * while it is set.
     */
    private boolean requesting = false;

    /**
     * Marker label views keyed by order position. Each view is created once and reused on every
     * redraw.
     */
    private SparseArray<TextView> markerViews = new SparseArray<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_order;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Restyles the accept button as a flat accent-coloured text button with a fixed label;
        // acceptOrder still handles its clicks.
        mBtnAccept.setBackgroundColor(Color.TRANSPARENT);
        mBtnAccept.setTextColor(getResources().getColor(R.color.colorAccent));
        mBtnAccept.setText("查看详情");

        map = mMapView.getMap();
        // Starts two zoom steps below the map's maximum.
        map.setZoom(map.getMaxZoomLevel() - 2);
        map.setOnMarkerClickListener(this);
        map.setOnMapCameraChangeListener(this);

        // Route search client; its results arrive in this fragment's onSuccess and onFailure.
        search = new TencentSearch(activity);

        // INVISIBLE keeps the card's layout space until the first orders load; requestOrders and
        // updateOrderCard switch between VISIBLE and GONE.
        mGroupCard.setVisibility(View.INVISIBLE);
        mGroupNavi.setVisibility(View.INVISIBLE);
        loadLocation(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the location and order list are refreshed.
        if (!hidden) {
            loadLocation(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets the host's lifecycle events forwarded here and in the methods below.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the location callback so the tracker no longer calls into this fragment after it
        // is destroyed.
        LocationTracker.getInstance().unregisterCallback(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        clearMarkerViews();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroyView();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_accept)
    protected void acceptOrder() {
        if (selectedOrder != null) {
            // Opens the detail screen with the order's own foremanState; showDetail passes the
            // constant 1 instead.
            CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class,
                    OrderDetailActivity.buildArguments(selectedOrder.foremanState, selectedOrder.id));
        }
    }

    @OnClick(R.id.group_card)
    protected void showDetail() {
        if (selectedOrder == null) {
            Logger.logDebug("mChooseItem is null");
        } else {
            CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class,
                    OrderDetailActivity.buildArguments(1, selectedOrder.id));
        }
    }

    @OnClick(R.id.tv_walk_navi)
    protected void walkNavi() {
        // Clearing the car flag and redrawing the markers erases any route on screen, because
        // showOrderMarkers clears all overlays. A first tap then starts a walking search; a second
        // tap only resets the flag, leaving the map without a route.
        carNaviShown = false;
        showOrderMarkers();
        if (walkNaviShown) {
            walkNaviShown = false;
        } else {
            // The order's coordinates are narrowed to float because the search Location takes
            // floats.
            searchWalkRoute((float) selectedOrder.lat, (float) selectedOrder.lng);
            walkNaviShown = true;
        }
    }

    @OnClick(R.id.tv_car_navi)
    protected void carNavi() {
        // Same toggle as walkNavi, but for driving; it clears the walking flag first.
        walkNaviShown = false;
        showOrderMarkers();
        if (carNaviShown) {
            carNaviShown = false;
        } else {
            searchDrivingRoute((float) selectedOrder.lat, (float) selectedOrder.lng);
            carNaviShown = true;
        }
    }

    public void reload() {
        loadLocation(true);
    }

    private void loadLocation(boolean isShowLoading) {
        if (requesting) {
            // 正在请求订单列表 忽略本次请求
            return;
        }
        if (isShowLoading) {
            showLoading();
        }
        // Registers a callback for this fragment and then asks for a fix. onStart may issue an
        // order request before onLocation delivers the real position.
        LocationTracker.getInstance().registerCallback(this, new LocationListener() {
            @Override
            public void onLocation(double latitude, double longitude, String address, String province,
                                   String city, String cityCode) {
                // The fix is stored both in the shared AppData fields and in this fragment, so
                // later onStart calls can reuse it.
                AppData.latitude = currentLat = latitude;
                AppData.longitude = currentLng = longitude;

                showCurrentLocation(currentLat, currentLng);
                requestOrders(currentLat, currentLng);
            }

            // Lets orders appear before a new fix arrives. If AppData holds a past fix, it
            // replaces the current fields; otherwise the fields keep their values.
            @Override
            public void onStart() {
                // 若上一次定位成功 则使用上次定位的经纬度
                if (AppData.latitude != 360.0 && AppData.longitude != 360.0) {
                    currentLat = AppData.latitude;
                    currentLng = AppData.longitude;
                }
                showCurrentLocation(currentLat, currentLng);
                requestOrders(currentLat, currentLng);
            }
        });
        LocationTracker.getInstance().requestLocation(this);
    }

    private void requestOrders(final double lat, final double lng) {
        // Set before the call and cleared in both callbacks, so loadLocation stays blocked for
        // exactly one request's lifetime.
        requesting = true;
        ForemanApi.getInstance().getUnacceptedOrders(activity, lat, lng, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                orderList = (MyOrderListBean) data;

                Logger.logDebug("getHttpData");

                // Re-centres the map and clears old overlays before any new markers are drawn.
                showCurrentLocation(lat, lng);
                if (CommonUtils.isListEmpty(orderList.order)) {
                    mGroupCard.setVisibility(View.GONE);
                    mGroupNavi.setVisibility(View.GONE);
                    showToast("附近没有订单，请移动位置");
                } else {
                    showOrderMarkers();
                    // The first order becomes the selection and fills the card; selectedPos is
                    // left unchanged.
                    selectedOrder = orderList.order.get(0);
                    updateOrderCard();
                    mGroupCard.setVisibility(View.VISIBLE);
                    mGroupNavi.setVisibility(View.VISIBLE);
                }

                requesting = false;
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                showToast(message);

                requesting = false;
            }
        });
    }

    /**
     * Redraws the whole overlay set. showCurrentLocation clears the map and adds the position
     * marker, then one marker is added per order, using its list index as the position. With three
     * orders, the markers get positions 0, 1 and 2.
     */
    private void showOrderMarkers() {
        showCurrentLocation(currentLat, currentLng);

        int count = CommonUtils.getListSize(orderList.order);
        for (int i = 0; i < count; i++) {
            MyOrderListBean.OrderBean item = orderList.order.get(i);
            int markerRes = getMarkerIcon(i);
            addOrderMarker(item.lat, item.lng, markerRes, item.name, i);
        }
    }

    /**
     * Indexes 0 to 9 map to ten icons. The default label shares case 0, so any other index, such
     * as 12 or -1, gets the first icon.
     */
    private int getMarkerIcon(int index) {
        int markerRes;
        switch (index) {
            default:
            case 0:
                markerRes = R.drawable.ic_mark1;
                break;
            case 1:
                markerRes = R.drawable.ic_mark2;
                break;
            case 2:
                markerRes = R.drawable.ic_mark3;
                break;
            case 3:
                markerRes = R.drawable.ic_mark4;
                break;
            case 4:
                markerRes = R.drawable.ic_mark5;
                break;
            case 5:
                markerRes = R.drawable.ic_mark6;
                break;
            case 6:
                markerRes = R.drawable.ic_mark7;
                break;
            case 7:
                markerRes = R.drawable.ic_mark8;
                break;
            case 8:
                markerRes = R.drawable.ic_mark9;
                break;
            case 9:
                markerRes = R.drawable.ic_mark10;
                break;
        }
        return markerRes;
    }

    /**
     * The card shows "name repairTime" on one line and "[distance]address" on the other, with the
     * distance formatted by TextHelper.
     */
    private void updateOrderCard() {
        if (selectedOrder == null) {
            mGroupCard.setVisibility(View.GONE);
            mGroupNavi.setVisibility(View.GONE);
        } else {
            mGroupCard.setVisibility(View.VISIBLE);
            mGroupNavi.setVisibility(View.VISIBLE);
        }

        mTvName.setText(TextHelper.concat(selectedOrder.name, " ", selectedOrder.repairTime));
        mTVAddress.setText(TextHelper.concat("[", TextHelper.formatDistance(selectedOrder.distance), "]",
                selectedOrder.address));
    }

    /**
     * Centres the map, removes every overlay, then adds the current-location marker with its icon
     * centred on the point (anchor 0.5, 0.5).
     */
    private void showCurrentLocation(double lat, double lng) {
        Logger.logDebug("setCenter, lat:" + lat + ", lng:" + lng);
        LatLng loc = new LatLng(lat, lng);
        map.setCenter(loc);

        map.clearAllOverlays();
        MarkerOptions overlay = new MarkerOptions()
                .title("当前位置")
                .position(loc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_loc))
                .draggable(true);
        currentMarker = map.addMarker(overlay);
    }

    private void clearMarkerViews() {
        if (markerViews != null && markerViews.size() > 0) {
            markerViews.clear();
        }
    }

    /**
     * Returns the cached label for a position, creating it on first use. The background is set on
     * every call so that a reused view matches the current selection.
     */
    private TextView getMarkerView(int pos, boolean selected) {
        TextView tvMarker = markerViews.get(pos);
        if (tvMarker == null) {
            tvMarker = new TextView(activity);
            tvMarker.setTextColor(Color.WHITE);
            // Evaluated left to right: the int addition runs before the string concatenation, so
            // position 2 shows "3", not "21".
            tvMarker.setText(pos + 1 + "");
            tvMarker.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc));
            tvMarker.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tvMarker.setPadding(0, 2, 0, 0);
            markerViews.put(pos, tvMarker);
        }

        if (selected) {
            tvMarker.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc_ed));
        } else {
            tvMarker.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc));
        }

        return tvMarker;
    }

    @SuppressWarnings("ConstantConditions")
    private void addOrderMarker(double lat, double lng, int resId, String name, int pos) {
        // 添加覆盖物
        MarkerOptions overlay = new MarkerOptions()
                .title(name)
                .position(new LatLng(lat, lng))
                .markerView(getMarkerView(pos, pos == selectedPos))
                .anchor(0.5f, 0.5f);
        overlay.draggable(false);
        Marker marker = map.addMarker(overlay);
        // The position tag is how onMarkerClick maps a tapped marker back to its order; the
        // current-location marker has no tag.
        marker.setTag(pos);
        marker.hideInfoWindow();
    }

    /**
     * Both ends of the route are sent as floats; the result is delivered to onSuccess.
     */
    private void searchWalkRoute(float toLat, float toLng) {
        WalkingParam param = new WalkingParam();
        param.from(new Location((float) currentLat, (float) currentLng)).to(new Location(toLat, toLng));

        showLoading();
        search.getDirection(param, this);
    }

    private void searchDrivingRoute(float toLat, float toLng) {
        DrivingParam param = new DrivingParam();
        param.from(new Location((float) currentLat, (float) currentLng)).to(new Location(toLat, toLng));
        // Driving routes are planned for the shortest distance.
        param.policy(RoutePlanningParam.DrivingPolicy.LEAST_DISTANCE);

        showLoading();
        search.getDirection(param, this);
    }

    private void searchTransitRoute(float toLat, float toLng) {
        TransitParam param = new TransitParam();
        param.from(new Location((float) currentLat, (float) currentLng)).to(new Location(toLat, toLng));
        // Transit routes are planned for the least travel time.
        param.policy(RoutePlanningParam.TransitPolicy.LEAST_TIME);

        showLoading();
        search.getDirection(param, this);
    }

    /**
     * Draws a route as one solid line in a fixed colour; addDottedPolyline below uses another
     * colour with a dotted style.
     */
    private void addSolidPolyline(List<Location> locations) {
        map.addPolyline(new PolylineOptions()
                .addAll(toLatLngList(locations))
                .color(0xff1abd88));
    }

    private void addDottedPolyline(List<Location> locations) {
        map.addPolyline(new PolylineOptions()
                .addAll(toLatLngList(locations))
                .color(0xff2200ff)
                .setDottedLine(true));
    }

    /**
     * Converts search result points into map coordinates, in the same order.
     */
    private List<LatLng> toLatLngList(List<Location> locations) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Location location : locations) {
            latLngs.add(new LatLng(location.lat, location.lng));
        }
        return latLngs;
    }

    @Override
    public void onSuccess(int statusCode, BaseObject baseObject) {
        hideLoading();
        // A null result only hides the loading indicator; the current overlays remain.
        if (baseObject == null) {
            return;
        }

        RoutePlanningObject object = (RoutePlanningObject) baseObject;
        // The map is cleared and the markers redrawn before the routes are added, so only the
        // latest route is shown.
        map.clearAllOverlays();
        showOrderMarkers();
        if (object instanceof WalkingResultObject) {
            walkRoutes = ((WalkingResultObject) object).result.routes;
            if (!CommonUtils.isListEmpty(walkRoutes)) {
                for (WalkingResultObject.Route route : walkRoutes) {
                    addSolidPolyline(route.polyline);
                }
            }
        } else if (object instanceof DrivingResultObject) {
            drivingRoutes = ((DrivingResultObject) object).result.routes;
            if (!CommonUtils.isListEmpty(drivingRoutes)) {
                for (DrivingResultObject.Route route : drivingRoutes) {
                    addSolidPolyline(route.polyline);
                }
            }
        } else if (object instanceof TransitResultObject) {
            transitRoutes = ((TransitResultObject) object).result.routes;
            if (!CommonUtils.isListEmpty(transitRoutes)) {
                for (TransitResultObject.Route route : transitRoutes) {
                    // In a transit route, walking legs are drawn dotted, and transit legs are
                    // drawn solid using the polyline of the segment's first line.
                    for (TransitResultObject.Segment segment : route.steps) {
                        if (segment instanceof TransitResultObject.Walking) {
                            addDottedPolyline(((TransitResultObject.Walking) segment).polyline);
                        }
                        if (segment instanceof TransitResultObject.Transit) {
                            addSolidPolyline(((TransitResultObject.Transit) segment).lines.get(0).polyline);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable throwable) {
        // Only hides the loading indicator. The navigation flag set before the search stays true,
        // so the next tap on that button toggles it off without sending a request.
        hideLoading();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on untagged markers, such as the current-location marker, are ignored.
        Object tag = marker.getTag();
        if (tag != null) {
            int pos = (int) tag;
            // Tapping a new marker selects it. Tapping the already selected one falls back to
            // position 0, or -1 if there are no orders. For example, with 3 selected, tapping 3
            // again selects 0.
            if (selectedPos != pos) {
                selectedPos = pos;
            } else {
                if (orderList != null && !CommonUtils.isListEmpty(orderList.order)) {
                    selectedPos = 0;
                } else {
                    selectedPos = -1;
                }
            }
            Logger.logDebug("点击了marker,choosePos:" + selectedPos);

            // The order is read only when the list is non-empty; the card and markers are then
            // redrawn and the map is centred on that order.
            if (orderList != null && !CommonUtils.isListEmpty(orderList.order)) {
                selectedOrder = orderList.order.get(selectedPos);
                updateOrderCard();
                showOrderMarkers();

                LatLng loc = new LatLng(selectedOrder.lat, selectedOrder.lng);
                map.setCenter(loc);
            }
        }
        return false;
    }

    /**
     * Both camera callbacks are left empty; they exist only because the map's camera listener
     * interface requires them.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
}
