/*
 * Shows unaccepted repair orders near a map center on a Tencent map, with a bottom card for the
 * selected order and buttons to view details, accept it, or plan a walking or driving route to it.
 * locateAndLoad gets a position from LocationTracker and passes it to loadOrders. A successful
 * response fills unAcceptOrders, selects the first order, draws numbered markers and fills the
 * card. Tapping a marker changes selectedIndex and selectedItem, and a pan that ends more than
 * REFRESH_DISTANCE from centerLat/centerLng reverse-geocodes the new center and reloads if that
 * city is open. moveCenter clears every overlay, so each marker redraw also erases any drawn
 * route.
 */
package com.seldador.fix_master.ui.accept;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.TransitParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.TransitResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.geolocation.TencentLocationUtils;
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
import com.seldador.fix_master.bean.UnAcceptOrderBean;
import com.seldador.fix_master.listener.LocationListener;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapOrderFragment extends BaseFragment implements HttpResponseListener, TencentMap.OnMapCameraChangeListener,
        TencentMap.OnMarkerClickListener {
    /**
     * Request code for opening OrderDetailActivity. onActivityResult matches it to remove the
     * order once that screen returns RESULT_OK.
     */
    public static final int DETAIL_REQUEST_CODE = 10011;
    /**
     * Threshold compared with TencentLocationUtils.distanceBetween from the stored center to the
     * camera target. A pan ending 2500 away triggers a reload, while one ending 1500 away does
     * not.
     */
    public static final double REFRESH_DISTANCE = 2000.0;

    @Bind(R.id.mapview)
    protected MapView mMapView;
    @Bind(R.id.group_card)
    protected View mGroupCard;
    @Bind(R.id.tv_name)
    protected TextView mTvName;
    @Bind(R.id.tv_address)
    protected TextView mTVAddress;
    @Bind(R.id.group_navi)
    protected View mGroupNavi;
    @Bind(R.id.tv_walk_navi)
    protected TextView mTvWalkNavi;
    @Bind(R.id.tv_car_navi)
    protected TextView mTvCarNavi;

    //地图信息
    private TencentMap map;
    /**
     * 360 lies outside every valid latitude and longitude, so it marks "no position yet". onStart
     * checks AppData's coordinates against the same value.
     */
    private double centerLat = 360, centerLng = 360;

    private TencentSearch search;
    /**
     * Hold the most recent route result of each mode. Each successful search of that mode replaces
     * it.
     */
    private List<WalkingResultObject.Route> walkRoutes;
    private List<DrivingResultObject.Route> drivingRoutes;
    private List<TransitResultObject.Route> transitRoutes;
    /**
     * Re-created by every moveCenter call. The camera callbacks then move it so it tracks the map
     * center during pans.
     */
    private Marker centerMarker;

    /**
     * Toggle state of the two route buttons. A second tap on the same button clears the route
     * instead of requesting a new one, and each button resets the other flag.
     */
    private boolean walkNaviActive = false, carNaviActive = false;

    /**
     * Last order list from the server. It stays null until the first load succeeds.
     */
    private UnAcceptOrderBean unAcceptOrders;
    private UnAcceptOrderBean.UnAcceptOrderItemBean selectedItem;
    /**
     * Position in unAcceptOrders of the highlighted marker. -1 highlights none, and getNumberView
     * compares each marker's index with it.
     */
    private int selectedIndex = -1;
    /**
     * True while a getUnacceptedOrders request is in flight, so locateAndLoad does not start
     * another. Both callbacks clear it.
     */
    private boolean loadingOrders = false;


    /**
     * Marker label views cached by order index. A redraw reuses the same TextView and only changes
     * its background.
     */
    private SparseArray<TextView> numberViews = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_order;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Needed for onOrderDone to receive RefreshOrderEvent.
        EventBus.getDefault().register(this);
        //初始化地图
        map = mMapView.getMap();
        map.setOnMapCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
        map.setZoom(map.getMaxZoomLevel() - 2);
        //初始化搜索
        search = new TencentSearch(activity);
        //隐藏路线卡片
        mGroupCard.setVisibility(View.INVISIBLE);
        // The card and navigation group stay hidden until loadOrders finds at least one order.
        mGroupNavi.setVisibility(View.INVISIBLE);
        //进行 地址定位
        locateAndLoad(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // isVisible is false while the fragment is hidden, so a hidden fragment does not request a
        // location on resume. onHiddenChanged covers the moment it is shown.
        if (isVisible()) {
            locateAndLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            locateAndLoad(true);
        }
    }

    /**
     * Public way to force a reload through the same path used on resume and show.
     */
    public void refresh() {
        locateAndLoad(true);
    }

    @Override
    public void onPause() {
        // MapView needs the host lifecycle forwarded to it: pause and stop go to the map before
        // super, and resume goes after it.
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
        // Drops the location callback so a late fix cannot reach a destroyed fragment.
        LocationTracker.getInstance().unregisterCallback(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroyView();
        // This pairs with the register in initData, which runs again when the view is recreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_accept)
    protected void acceptOrder() {
        // With nothing selected, a tap only logs. Otherwise the selected order is posted as
        // UnAcceptOrderEvent for whichever subscriber receives it.
        if (selectedItem == null) {
            Logger.logDebug("mChooseItem is null");
        } else {
            EventBus.getDefault().post(new Events.UnAcceptOrderEvent(selectedItem));
        }
    }

    @OnClick(R.id.group_card)
    protected void showDetail() {
        if (selectedItem == null) {
            Logger.logDebug("mChooseItem is null");
        } else {
            // Opens the detail screen for the selected order's id. DETAIL_REQUEST_CODE routes the
            // result back to onActivityResult.
            CommonUtils.startFragmentForResultWithLogin(this, OrderDetailActivity.class, OrderDetailActivity.buildArguments(1, selectedItem.id), DETAIL_REQUEST_CODE);
        }
    }

    private void removeSelectedOrder() {
        // Acts only while the selected item is still in the list. After removal the first
        // remaining order becomes selected, or the card and navigation group are hidden if none
        // remain.
        if (selectedItem != null && unAcceptOrders.orders.contains(selectedItem)) {
            unAcceptOrders.orders.remove(selectedItem);
            if (unAcceptOrders.orders.size() > 0) {
                selectedItem = unAcceptOrders.orders.get(0);
                updateCard();
                mGroupCard.setVisibility(View.VISIBLE);
                mGroupNavi.setVisibility(View.VISIBLE);
            } else {
                mGroupCard.setVisibility(View.GONE);
                mGroupNavi.setVisibility(View.GONE);
            }
            // The markers are drawn again, so their index tags follow the shortened list.
            drawOrderMarkers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderDone(Events.RefreshOrderEvent event) {
        removeSelectedOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            removeSelectedOrder();
        }
    }

    @OnClick(R.id.tv_walk_navi)
    protected void walkNavi() {
        // The redraw goes through moveCenter, which clears all overlays, so any earlier route is
        // erased first. Trace: tap walk and a walking route is requested with the flag set true;
        // tap walk again and the route is wiped with the flag false; tap car after walk and the
        // walk flag is cleared, the map is wiped and a driving route is requested.
        carNaviActive = false;
        drawOrderMarkers();
        if (walkNaviActive) {
            walkNaviActive = false;
        } else {
            // Coordinates are narrowed to float because the search Location type takes floats.
            startWalkRoute((float) selectedItem.lat, (float) selectedItem.lng);
            walkNaviActive = true;
        }
    }

    @OnClick(R.id.tv_car_navi)
    protected void carNavi() {
        // Mirrors walkNavi with the two modes swapped.
        walkNaviActive = false;
        drawOrderMarkers();
        if (carNaviActive) {
            carNaviActive = false;
        } else {
            startDrivingRoute((float) selectedItem.lat, (float) selectedItem.lng);
            carNaviActive = true;
        }
    }

    /**
     * showLoading is passed on to loadOrders, where it also decides whether an empty result shows
     * a toast.
     */
    private void locateAndLoad(final boolean showLoading) {
        // Does nothing while an order load is already in flight.
        if (!loadingOrders) {
            if (showLoading) {
                showLoading();
            }
            // onStart loads around the cached or previous center, and onLocation loads again
            // around the fix it delivers, if the tracker calls both.
            LocationTracker.getInstance().registerCallback(this, new LocationListener() {
                @Override
                public void onLocation(double latitude, double longitude, String address, String province, String city, String cityCode) {
                    // The fix is written into AppData as well, so later onStart calls and other
                    // screens start from it.
                    centerLat = AppData.latitude = latitude;
                    centerLng = AppData.longitude = longitude;
                    moveCenter(centerLat, centerLng);
                    loadOrders(centerLat, centerLng, showLoading);
                }

                @Override
                public void onStart() {
                    //优先采用AppData内存中的数据
                    if (AppData.latitude != 360 && AppData.longitude != 360) {
                        centerLat = AppData.latitude;
                        centerLng = AppData.longitude;
                    }
                    moveCenter(centerLat, centerLng);
                    loadOrders(centerLat, centerLng, showLoading);
                }
            });
            LocationTracker.getInstance().requestLocation(this);
        }
    }

    private void loadOrders(final double lat, final double lng, final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // Set before the request starts and cleared in both callbacks below.
        loadingOrders = true;
        ForemanApi.getInstance().getUnacceptedOrders(activity, lat, lng, true, 1, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                unAcceptOrders = (UnAcceptOrderBean) response;
                // Recentering clears the previous markers and routes before the new set is drawn.
                moveCenter(lat, lng);
                // A missing or empty list hides the card. The toast appears only for loads that
                // showed the loading indicator.
                if (CommonUtils.isListEmpty(unAcceptOrders.orders)) {
                    mGroupCard.setVisibility(View.GONE);
                    mGroupNavi.setVisibility(View.GONE);
                    if (showLoading) {
                        showToast("附近没有订单，请移动位置");
                    }
                } else {
                    //绘制图标
                    drawOrderMarkers();
                    selectedItem = unAcceptOrders.orders.get(0);
                    //显示卡片
                    updateCard();
                    mGroupCard.setVisibility(View.VISIBLE);
                    mGroupNavi.setVisibility(View.VISIBLE);
                }
                loadingOrders = false;
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
                loadingOrders = false;
            }
        });
    }

    private void drawOrderMarkers() {
        // Order n gets tag n, icon getMarkerIcon(n) and the label n+1. onMarkerClick uses the tag
        // to find the order again.
        moveCenter(centerLat, centerLng);
        int index = 0;
        for (UnAcceptOrderBean.UnAcceptOrderItemBean order : unAcceptOrders.orders) {
            addOrderMarker(order.lat, order.lng, getMarkerIcon(index), order.name, index);
            index++;
        }
    }

    /**
     * With a selection, the name line is "name repairTime" and the address line is "[formatted
     * distance]address".
     */
    private void updateCard() {
        if (selectedItem == null) {
            mGroupCard.setVisibility(View.GONE);
            mGroupNavi.setVisibility(View.GONE);
        } else {
            mGroupCard.setVisibility(View.VISIBLE);
            mGroupNavi.setVisibility(View.VISIBLE);
            mTvName.setText(TextHelper.concat(selectedItem.name, " ", selectedItem.repairTime));
            mTVAddress.setText(TextHelper.concat("[", TextHelper.formatDistance(selectedItem.distance), "]", selectedItem.address));
        }
    }

    /**
     * 设置地图中心
     */
    private void moveCenter(double lat, double lng) {
        // clearAllOverlays also removes order markers and route polylines, so callers that need
        // markers must draw them afterwards.
        Logger.logDebug("setCenter, lat:" + lat + ", lng:" + lng);
        LatLng latLng = new LatLng(lat, lng);
        map.setCenter(latLng);
        map.clearAllOverlays();
        centerMarker = map.addMarker(new MarkerOptions().title("当前位置").position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_loc)));
    }

    /**
     * 根据索引返回一个icon
     */
    private int getMarkerIcon(int index) {
        // Indices 0 to 9 map to ic_mark1 to ic_mark10, and any other index returns 0.
        int idRes = 0;
        switch (index) {
            case 0:
                idRes = R.drawable.ic_mark1;
                break;
            case 1:
                idRes = R.drawable.ic_mark2;
                break;
            case 2:
                idRes = R.drawable.ic_mark3;
                break;
            case 3:
                idRes = R.drawable.ic_mark4;
                break;
            case 4:
                idRes = R.drawable.ic_mark5;
                break;
            case 5:
                idRes = R.drawable.ic_mark6;
                break;
            case 6:
                idRes = R.drawable.ic_mark7;
                break;
            case 7:
                idRes = R.drawable.ic_mark8;
                break;
            case 8:
                idRes = R.drawable.ic_mark9;
                break;
            case 9:
                idRes = R.drawable.ic_mark10;
                break;
        }
        return idRes;
    }

    private void clearNumberViews() {
        if (numberViews != null && numberViews.size() > 0) {
            numberViews.clear();
        }
    }

    private TextView getNumberView(int index, boolean selected) {
        // A new view is labeled index+1, so index 0 shows "1". The background is set on every
        // call, so a marker that loses the selection gets its plain background back.
        TextView tvNumber = numberViews.get(index);
        if (tvNumber == null) {
            tvNumber = new TextView(activity);
            tvNumber.setTextColor(Color.WHITE);
            tvNumber.setText((index + 1) + "");
            tvNumber.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc));
            tvNumber.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tvNumber.setPadding(0, 2, 0, 0);
            numberViews.put(index, tvNumber);
        }
        if (selected) {
            tvNumber.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc_ed));
        } else {
            tvNumber.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_choose_loc));
        }
        return tvNumber;
    }


    /**
     * 添加一个地图点
     */
    private void addOrderMarker(double lat, double lng, int idRes, String text, int index) {
        // The highlighted look is chosen by comparing this marker's index with selectedIndex.
        MarkerOptions options = new MarkerOptions().title(text).markerView(getNumberView(index, index == selectedIndex)).position(new LatLng(lat, lng)).anchor(0.5f, 0.5f);
        options.draggable(false);//不可拖动
        Marker marker = map.addMarker(options);
        // The tag is the list position that onMarkerClick reads back.
        marker.setTag(index);
        marker.hideInfoWindow();
    }

    /**
     * 开始步行线路规划
     */
    private void startWalkRoute(float toLat, float toLng) {
        WalkingParam param = new WalkingParam();
        // The route starts at the stored center, which follows any pan beyond REFRESH_DISTANCE,
        // and ends at the order.
        param.from(new Location((float) centerLat, (float) centerLng)).to(new Location(toLat, toLng));
        showLoading();
        search.getDirection(param, this);
    }

    /**
     * 开始驾车线路规划
     */
    private void startDrivingRoute(float toLat, float toLng) {
        DrivingParam param = new DrivingParam();
        param.from(new Location((float) centerLat, (float) centerLng)).to(new Location(toLat, toLng));
        // Asks for the shortest-distance driving route.
        param.policy(RoutePlanningParam.DrivingPolicy.LEAST_DISTANCE);
        showLoading();
        search.getDirection(param, this);
    }

    /**
     * 开始公交线路规划
     */
    private void startTransitRoute(float toLat, float toLng) {
        TransitParam param = new TransitParam();
        param.from(new Location((float) centerLat, (float) centerLng)).to(new Location(toLat, toLng));
        param.policy(RoutePlanningParam.TransitPolicy.LEAST_TIME);
        showLoading();
        search.getDirection(param, this);
    }

    @Override
    public void onSuccess(int statusCode, BaseObject baseObject) {
        hideLoading();
        if (baseObject != null) {
            RoutePlanningObject routeObject = (RoutePlanningObject) baseObject;

            if (routeObject instanceof WalkingResultObject) {
                walkRoutes = ((WalkingResultObject) routeObject).result.routes;
                if (!CommonUtils.isListEmpty(walkRoutes)) {
                    for (WalkingResultObject.Route route : walkRoutes) {
                        drawRoute(route.polyline);
                    }
                }
            } else if (routeObject instanceof DrivingResultObject) {
                drivingRoutes = ((DrivingResultObject) routeObject).result.routes;
                if (!CommonUtils.isListEmpty(drivingRoutes)) {
                    for (DrivingResultObject.Route route : drivingRoutes) {
                        drawRoute(route.polyline);
                    }
                }

            } else if (routeObject instanceof TransitResultObject) {
                transitRoutes = ((TransitResultObject) routeObject).result.routes;
                if (!CommonUtils.isListEmpty(transitRoutes)) {
                    for (TransitResultObject.Route route : transitRoutes) {
                        // Walking legs are drawn dotted, and each transit leg draws only the
                        // polyline of its first line.
                        for (TransitResultObject.Segment step : route.steps) {
                            if (step instanceof TransitResultObject.Walking) {
                                drawDottedRoute(((TransitResultObject.Walking) step).polyline);
                            }
                            if (step instanceof TransitResultObject.Transit) {
                                drawRoute(((TransitResultObject.Transit) step).lines.get(0).polyline);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 绘制实线
     */
    private void drawRoute(List<Location> list) {
        // Solid, fully opaque polyline in a fixed color.
        map.addPolyline(new PolylineOptions().addAll(toLatLngs(list)).color(0xFF1ABD88));
    }

    /**
     * 绘制虚线
     */
    private void drawDottedRoute(List<Location> list) {
        map.addPolyline(new PolylineOptions().addAll(toLatLngs(list)).color(0xFFF8421F).setDottedLine(true));
    }

    private List<LatLng> toLatLngs(List<Location> list) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Location location : list) {
            latLngs.add(new LatLng(location.lat, location.lng));
        }
        return latLngs;
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        hideLoading();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a tag, such as the current-location marker, are ignored.
        Object tag = marker.getTag();
        if (tag != null) {
            int index = (int) tag;
            // The first tap on a marker selects its index. Tapping the already selected marker
            // sets selectedIndex to 0, or to -1 when there are no orders. The card follows it.
            if (selectedIndex != index) {
                selectedIndex = index;
            } else {
                if (unAcceptOrders == null || CommonUtils.isListEmpty(unAcceptOrders.orders)) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = 0;
                }
            }
            //内容更新
            if (unAcceptOrders != null && !CommonUtils.isListEmpty(unAcceptOrders.orders)) {
                // selectedIndex works directly as a list position because markers are tagged with
                // their position in the list.
                selectedItem = unAcceptOrders.orders.get(selectedIndex);
                //更新卡片
                updateCard();
                //更新图标
                drawOrderMarkers();
                //移动视角
                LatLng latLng = new LatLng(selectedItem.lat, selectedItem.lng);
                // setCenter only moves the camera and keeps the redrawn markers. The camera
                // callbacks then run and may reload if the new center is far enough away.
                map.setCenter(latLng);
            }
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the current-location marker at the map center while the camera moves.
        if (cameraPosition != null && cameraPosition.getTarget() != null) {
            if (centerMarker != null) {
                centerMarker.setPosition(cameraPosition.getTarget());
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null && cameraPosition.getTarget() != null) {
            if (centerMarker != null) {
                centerMarker.setPosition(cameraPosition.getTarget());
            }
            // The distance is measured from the last stored center, not from the previous camera
            // position, so small pans add up. Pans of 800, 800 and 800 in one direction trigger on
            // the third, at 2400.
            double distance = TencentLocationUtils.distanceBetween(centerLat, centerLng, cameraPosition.getTarget().getLatitude(), cameraPosition.getTarget().getLongitude());
            if (distance > REFRESH_DISTANCE) {
                Logger.logDebug("重新获取数据,距离：" + distance);
                // The new target becomes the reference center before geocoding. Route planning
                // also starts from it.
                centerLat = cameraPosition.getTarget().getLatitude();
                centerLng = cameraPosition.getTarget().getLongitude();
                reverseGeocode(centerLat, centerLng);
            } else {
                Logger.logDebug("不用重新获取数据,距离：" + distance);
            }
        }
    }

    private boolean geocoding = false;

    /**
     * 地址反编译为城市
     */
    private void reverseGeocode(final double lat, final double lng) {
        // Creates the search client if it does not exist yet.
        if (search == null) {
            search = new TencentSearch(activity);
        }
        Geo2AddressParam param = new Geo2AddressParam();
        param.location(new Location((float) lat, (float) lng));
        geocoding = true;
        showLoading();
        search.geo2address(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                hideLoading();
                Geo2AddressResultObject object = (Geo2AddressResultObject) baseObject;
                if (object != null && object.result != null && object.result.ad_info != null) {
                    Logger.logDebug("address:" + object.result.address);
                    // The area code from the result is turned into a city code, and MainActivity
                    // decides whether that city is open.
                    String cityCode = LocationTracker.toCityCode(object.result.ad_info.adcode);
                    // getActivity is null once the fragment is detached, and in that case nothing
                    // else happens.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        if (mainActivity.isCityOpen(cityCode)) {
                            // For an open city, orders load at the new point and an empty result
                            // shows a toast. For a closed city, the map only recenters, which also
                            // clears markers from the previous area.
                            loadOrders(lat, lng, true);
                        } else {
                            moveCenter(lat, lng);
                        }
                    }
                } else {
                    Logger.logDebug("地理位置反编译失败");
                }
                // Cleared whether or not the result had area information.
                geocoding = false;
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                geocoding = false;
                hideLoading();
            }
        });
    }

}
