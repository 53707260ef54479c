/*
 * Shows parking lots within a 2 km radius of the user's position, either as markers on an AMap map
 * or as a list in ParkFragment, which the toolbar menu swaps in for the map. The map's location
 * listener stores each fix. While center mode is on, a fix also starts a first-page POI search.
 * The search listener then rebuilds the marker overlay from the accumulated result pages and
 * passes the new page to the fragment. Tapping a marker highlights it and opens a bottom dialog
 * with navigation buttons, and dismissing that dialog restores the marker's normal icon. Center
 * mode is switched on in onResume, and switched off by onPause, a map touch, the first fix in that
 * mode and a successful search.
 */
package com.weltetia.mobile.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.fragment.ParkFragment;
import com.weltetia.mobile.map.PoiOverlay;
import com.weltetia.mobile.util.FragmentUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.MapUtils;
import com.weltetia.mobile.util.ToastGD;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场页面
 * 搜索周边停车场，以列表和地图2种形式展示
 */
public class ParkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The map widget only works if the activity forwards its lifecycle, which is why onResume,
     * onPause, onDestroy, onSaveInstanceState and initMap each call the matching MapView method.
     */
    private MapView mMapView;
    /**
     * fragment:停车场列表
     */
    private ParkFragment mFragment;
    /**
     * 搜索后结果
     */
    private PoiResult mPoiResult;
    /**
     * Query of the most recent search. onPoiSearched drops any result whose query differs from
     * this one, so a late response to an older search cannot overwrite a newer one. Its page
     * number also decides whether results replace or extend mShownPoiItems.
     */
    private PoiSearch.Query mQuery;
    /**
     * 高德地图
     */
    private AMap mAMap;
    /**
     * UI控制
     */
    private UiSettings mUiSettings;
    /**
     * 搜索半径,单位：米
     */
    public static final int POI_RADIUS = 1000 * 2;

    /**
     * 地图定位marker样式
     */
    private MyLocationStyle mMyLocationStyle;
    /**
     * 点击定位按钮，重新搜索
     */
    private ImageButton mIbMyLocation;
    /**
     * Replaced by a new instance on every doSearchQuery call.
     */
    private PoiSearch mPoiSearch;
    /**
     * 上一个点击的marker
     */
    private Marker mLastMarker;
    /**
     * 图层控件
     */
    private PoiOverlay mPoiOverlay;
    /**
     * 搜索到的停车场数据
     */
    private List<PoiItem> mPoiItemList;
    /**
     * 列表显示的停车场（从第 1 页起的各页），图层与之一一对应
     */
    private List<PoiItem> mShownPoiItems = new ArrayList<>();
    /**
     * 地图定位中心模式(为true时，定位后自动搜索停车场；拖动地图后关闭)
     */
    private boolean mMapLocationCenterMode = true;

    /**
     * Latest location fix and the centre of the search circle; it stays null until the first fix
     * arrives.
     */
    private LatLng mPeopleLatLng;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);
        // Runs after setContentView because it looks up the map view in the inflated layout and
        // must pass savedInstanceState on to MapView.onCreate.
        initMap(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state goes into the same bundle, which initMap hands back to
        // MapView.onCreate when the activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // The fragment is created here but only attached by showParkList; search results still
        // call notifyDataChange and cancelRefreshing on it while the map is shown.
        mFragment = ParkFragment.getInstance();
        mIbMyLocation = $(R.id.ib_my_location);
        mIbMyLocation.setOnClickListener(this);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView = $(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mAMap = mMapView.getMap();
        mAMap.setOnMarkerClickListener(new MarkerClickListener());
        // Enabling my-location makes the map deliver fixes to MyLocationChangeListener, and that
        // listener is what starts the first search.
        mAMap.setMyLocationEnabled(true);
        mAMap.setOnMyLocationChangeListener(new MyLocationChangeListener());
        // Any touch turns center mode off, so later fixes do not run a search that would move the
        // camera away from where the user dragged.
        mAMap.setOnMapTouchListener(new MapTouchListener());
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(6);
        // Fixes are requested every 2000 ms; only those arriving while center mode is on start a
        // search.
        mMyLocationStyle.interval(2000L);
        mMyLocationStyle.showMyLocation(true);//显示小蓝点
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_current));// 自定义小蓝点的图标
        mMyLocationStyle.strokeColor(Color.TRANSPARENT);// 自定义精度范围的圆形边框颜色
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);// 自定义精度范围的圆形边框
        mAMap.setMyLocationStyle(mMyLocationStyle);

        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);// 隐藏地图缩放控制器
        // The built-in button is hidden because ib_my_location takes its place, and that button
        // re-runs the search instead of only recentring.
        mUiSettings.setMyLocationButtonEnabled(false);// 隐藏定位控制按钮
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Starts with the list icon because the map is shown first; showParkList swaps between the
        // list and map icons.
        mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_list, 0, 0, 0);
        mTvToolbarMenu.setVisibility(View.VISIBLE);
        mTvToolbarMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                //地图显示时切换到停车场列表，否则切回地图
                showParkList(View.VISIBLE == mMapView.getVisibility());
                break;
            case R.id.ib_my_location:
                // Searches page 1 again around the latest stored fix without touching center mode.
                // On a non-empty result this replaces the current markers.
                doSearchQuery(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Turning center mode back on makes the next fix after returning run a fresh page-1
        // search.
        mMapLocationCenterMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // While paused, fixes only update mPeopleLatLng and start no search.
        mMapLocationCenterMode = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void finish() {
        // While the list is shown the map is GONE, so a call to finish first returns to the map,
        // and only a call made while the map is visible closes the activity.
        if (View.GONE == mMapView.getVisibility()) {
            showParkList(false);
        } else {
            super.finish();
        }
    }

    /**
     * 显示、隐藏停车场列表
     *
     * @param show 显示状态
     */
    private void showParkList(boolean show) {
        // true attaches the fragment into fragment_container and hides the map and location
        // button; false reverses both steps and removes the fragment.
        if (show) {
            mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_map, 0, 0, 0);
            mMapView.setVisibility(View.GONE);
            mIbMyLocation.setVisibility(View.GONE);
            FragmentUtils.addFragment(getSupportFragmentManager(), mFragment, R.id.fragment_container);
        } else {
            mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_list, 0, 0, 0);
            mMapView.setVisibility(View.VISIBLE);
            mIbMyLocation.setVisibility(View.VISIBLE);
            FragmentUtils.removeFragment(mFragment);
        }
    }

    /**
     * 开始进行poi搜索
     *
     * @param curPage 当前页数
     */
    public void doSearchQuery(int curPage) {
        // The search area comes from the circular bound set below rather than from a city.
        mQuery = new PoiSearch.Query("停车场", "", "");
        // keyWord表示搜索字符串，
        // cityCode表示POI搜索区域，空字符串表示全国
        mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        // With 10 results per page, curPage 2 asks for results 11 to 20, which onPoiSearched
        // appends after the page-1 items.
        mQuery.setPageNum(curPage);// 设置查询页码

        mPoiSearch = new PoiSearch(this, mQuery);
        mPoiSearch.setOnPoiSearchListener(new PoiSearchListener());
        // The circle has radius POI_RADIUS = 1000 * 2 = 2000 m around mPeopleLatLng.
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(MapUtils.convertToLatLonPoint(mPeopleLatLng), POI_RADIUS, true);
        //设置搜索区域为以当前位置为圆心，其周围POI_RADIUS米范围
        mPoiSearch.setBound(bound);
        mPoiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 恢复上一个点击的marker
     */
    private void resetLastMarker() {
        // Asks the current overlay for the marker's index so the marker gets back the icon the
        // overlay gave it. mLastMarker must be non-null and must belong to mPoiOverlay.
        int index = mPoiOverlay.getPoiIndex(mLastMarker);
        mLastMarker.setIcon(mPoiOverlay.getBitmapDescriptor(index));
        mLastMarker = null;
    }

    /**
     * 标记当前点击marker
     *
     * @param clickMarkerIndex 点击marker index
     */
    public void setMarkerSelected(int clickMarkerIndex) {
        // The index counts across all shown pages. When page 1 was full, indices 0 to 9 are page
        // 1, so index 12 is the third item of page 2.
        PoiItem poiItem = mPoiOverlay.getPoiItem(clickMarkerIndex);
        mLastMarker = mPoiOverlay.getMarker(clickMarkerIndex);
        mLastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_location_current)));
        showBottomDialog(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getDistance(), poiItem.getLatLonPoint());
    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        // Appends one line per city with its name, city code and ad code; the whole text appears
        // in a single toast.
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastGD.show(this, infomation);
    }

    /**
     * 显示停车场地址信息
     */
    private void showBottomDialog(String title, String snippet, int distance, final LatLonPoint latLonPoint) {
        // Builds a bottom-anchored dialog from dialog_bottom_park. Both buttons keep the dialog so
        // they can dismiss it before opening navigation. A distance of 350 is shown as "350m".
        BaseDialog baseDialog = new BaseDialog();
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_park, null);
        TextView tvTitle = $(view, R.id.tv_address_title);
        TextView tvDistance = $(view, R.id.tv_address_distance);
        TextView tvDetail = $(view, R.id.tv_address_detail);
        Button btSendCar = $(view, R.id.bt_send_car);
        Button btNavi = $(view, R.id.bt_navi);
        baseDialog.setWindowGravity(Gravity.BOTTOM);
        baseDialog.setContainer(view);
        baseDialog.setDismissListener(new DismissListener());
        baseDialog.show(getSupportFragmentManager(), "onMarkerClick");
        btSendCar.setOnClickListener(new SendCarClickListener(baseDialog, latLonPoint));
        btNavi.setOnClickListener(new NaviClickListener(baseDialog, latLonPoint));
        tvDistance.setText(distance + "m");
        tvDetail.setText(snippet);
        tvTitle.setText(title);
    }

    private class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // Only result code 1000 is handled as a search response; any other code is reported
            // through ToastGD.showerror.
            if (rCode == 1000) {
                if (result != null && result.getQuery() != null) {
                    // A result for a superseded query is dropped without any message.
                    if (result.getQuery().equals(mQuery)) {//是否是同一条
                        mPoiResult = result;
                        mPoiItemList = mPoiResult.getPois();
                        List<SuggestionCity> suggestionCities = mPoiResult.getSearchSuggestionCitys();
                        // On an empty page, existing markers and list items are left as they are,
                        // and only suggestions or the no_result toast are shown.
                        if (mPoiItemList != null && mPoiItemList.size() > 0) {
                            // The highlight must be reset before the overlay is removed and
                            // replaced, because resetLastMarker looks up the icon in the old
                            // overlay.
                            if (mLastMarker != null) {
                                resetLastMarker();
                            }
                            if (mPoiOverlay != null) {
                                mPoiOverlay.removeFromMap();// 删除上一次搜索的覆盖标识物
                            }
                            mAMap.clear();// 清理之前的图标
                            // The overlay holds every row the list shows, so list row n is marker n.
                            if (mQuery.getPageNum() == 1) {
                                mShownPoiItems = new ArrayList<>();
                            }
                            mShownPoiItems.addAll(mPoiItemList);
                            mPoiOverlay = new PoiOverlay(mAMap, mShownPoiItems);
                            mPoiOverlay.addToMap();// 添加显示的覆盖标识物到地图中去
                            mPoiOverlay.zoomToSpan();// 移动镜头到当前的视角
                            // The fragment receives only the newly fetched page, not the
                            // accumulated mShownPoiItems.
                            mFragment.notifyDataChange(mPoiItemList);
                            // Keeps later fixes from starting another search once results are on
                            // the map.
                            mMapLocationCenterMode = false;
                        } else if (suggestionCities != null && suggestionCities.size() > 0) {
                            showSuggestCity(suggestionCities);
                        } else {
                            ToastGD.show(ParkActivity.this, R.string.no_result);
                        }
                    }
                } else {
                    ToastGD.show(ParkActivity.this, R.string.no_result);
                }
            } else {
                ToastGD.showerror(App.Ct(), rCode);
            }
            // Runs on every path, including dropped stale results and error codes, so the list's
            // refresh indicator stops after each response.
            mFragment.cancelRefreshing();
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    }

    private class DismissListener implements BaseDialog.OnDialogDismissListener {
        @Override
        public void onDismiss() {
            if (null != mLastMarker) {
                resetLastMarker();
            }
        }
    }

    private class SendCarClickListener implements View.OnClickListener {

        private BaseDialog mDialog;
        private LatLonPoint mLatLonPoint;

        public SendCarClickListener(BaseDialog mDialog, LatLonPoint latLonPoint) {
            this.mDialog = mDialog;
            this.mLatLonPoint = latLonPoint;
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog, then hands the parking spot's point to a MapUtils launcher.
            mDialog.dismiss();
            MapUtils.startNative_Baidu(ParkActivity.this, mLatLonPoint);
        }
    }

    private class NaviClickListener implements View.OnClickListener {
        private BaseDialog mDialog;
        private LatLonPoint mLatLonPoint;

        public NaviClickListener(BaseDialog mDialog, LatLonPoint latLonPoint) {
            this.mDialog = mDialog;
            this.mLatLonPoint = latLonPoint;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            // Converts the search point into a map LatLng before starting AMap navigation to it.
            MapUtils.openAMapNavi(ParkActivity.this, new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude()));
        }
    }

    private class MarkerClickListener implements AMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // A marker with no attached object only clears the current highlight.
            if (null != marker.getObject()) {
                try {
                    // If the object is not a PoiItem, the cast throws before any state changes,
                    // and the exception is only printed.
                    PoiItem mCurrentPoi = (PoiItem) marker.getObject();
                    if (mLastMarker == null) {
                        mLastMarker = marker;
                    } else {
                        // The previous marker's icon must be restored before mLastMarker is
                        // overwritten, or that marker would stay highlighted.
                        resetLastMarker();
                        mLastMarker = marker;
                    }
                    mLastMarker.setIcon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(ParkActivity.this.getResources(),
                                    R.drawable.ic_location_current)));
                    showBottomDialog(mCurrentPoi.getTitle(), mCurrentPoi.getSnippet(), mCurrentPoi.getDistance(), mCurrentPoi.getLatLonPoint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mLastMarker != null) {
                resetLastMarker();
            }
            // Returns true for every marker, so the click counts as handled by this listener.
            return true;
        }
    }

    /**
     * 定位监听
     */
    private class MyLocationChangeListener implements AMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                LogUtils.LOGE("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
                // Every fix updates the search centre, even when no search runs, so the location
                // button always searches around the latest position.
                mPeopleLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Only the first fix after entering center mode searches: the search itself turns the
                // mode off, as a map touch does.
                if (mMapLocationCenterMode) {
                    mMapLocationCenterMode = false;
                    doSearchQuery(1);//搜索停车场
                }
                // The extras errorCode, errorInfo and locationType are only logged and affect
                // nothing else.
                Bundle bundle = location.getExtras();
                if (bundle != null) {
                    int errorCode = bundle.getInt("errorCode");
                    String errorInfo = bundle.getString("errorInfo");
                    // 定位类型，可能为GPS WIFI等
                    int locationType = bundle.getInt("locationType");
                    LogUtils.LOGE("amap", "定位信息，"
                            + " code: " + errorCode
                            + " errorInfo: " + errorInfo
                            + " locationType: " + locationType);
                } else {
                    LogUtils.LOGE("amap", "定位信息，" + " bundle is null ");
                }

            } else {
                LogUtils.LOGE("amap", "定位失败");
            }
        }
    }

    private class MapTouchListener implements AMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Any touch gesture ends center mode, whether or not the camera actually moves.
            mMapLocationCenterMode = false;
        }
    }
}
