/*
 * Shows an AMap map centred on the user's location and lets the user pick a destination, plan a
 * driving route to it, share the current position or hand the target to AMap navigation. A
 * destination can come from the search page (onActivityResult), a tapped POI (reverse-geocoded
 * into the bottom address bar), the home/company entries of the usual-address list or the car
 * position fetched from the backend; route requests go through searchRoute, and
 * RouteSearchListener draws the route and switches the layout with showRoute(true). The location
 * listener keeps mPeopleLatLng, which is the route start and the shared point, and
 * mMapLocationCenterMode decides whether the next fix recentres the camera. The MapView must get
 * every lifecycle call forwarded, and finish() backs out of the route view or usual-address page
 * before closing.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.share.ShareSearch;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.CarLocationData;
import com.weltetia.mobile.bean.UsualAddress;
import com.weltetia.mobile.bean.UsualAddressData;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.fragment.UsualFragment;
import com.weltetia.mobile.map.DrivingRouteOverlay;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.FragmentUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.MapUtils;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.ToastGD;
import com.weltetia.mobile.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 导航页
 *
 */
public class NaviActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its lifecycle is forwarded from onCreate (through initMap), onResume, onPause, onDestroy and
     * onSaveInstanceState.
     */
    private MapView mMapView;
    private TextView mTvSearchAddress;
    private TextView mTvPeople;
    private TextView mTvCar;
    private TextView mTvCarRoute;
    private TextView mTvShare;
    private TextView mTvWX;
    private TextView mTvQQ;
    private TextView mTvHome;
    private TextView mTvUsual;
    private TextView mTvCompany;
    /**
     * Visible only in route mode; finish() tests its visibility together with mVflow to tell that
     * the route view is showing.
     */
    private TextView mTvNaviBar;
    private ImageButton mIbClear;
    private View mVflow;
    private View mLlSearchBar;
    private View mLlUsualBar;
    private View mLlShareBar;
    private View mRlAddressBar; // 地址控制布局

    private TextView mTvTitle; // 地址布局的 title
    private TextView mTvDetail; // 地址布局的 detail
    private Button mBtNavi; // 开始导航 button

    private AMap mAMap;
    private UiSettings mUiSettings;
    private MyLocationStyle mMyLocationStyle;
    private GeocodeSearch mGeocodeSearch;
    private RouteSearch mRouteSearch;
    /**
     * Created anew for each drawn drive route; showRoute(false) removes it from the map when the
     * route view is left.
     */
    private DrivingRouteOverlay mRouteOverlay;
    private Marker mMarker; // 坐标点
    private ShareSearch mShareSearch;

    private UsualFragment mFragment; // 常用地址界面
    /**
     * Filled by requestUsualAddress; after its onFinish the list holds a home (type 2) and a
     * company (type 1) entry, placeholders with zero coordinates if the server had none.
     * clickHomeCompany reads positions 0 and 1.
     */
    private List<UsualAddress> mUsualAddressList;

    /**
     * Latest location fix, null until the first one arrives; used as route start, share point and
     * camera target.
     */
    private LatLng mPeopleLatLng;
    /**
     * Target of the last drawn route, passed to AMap navigation by the nav bar, which is shown
     * only in route mode.
     */
    private LatLng mDesLatLng;
    private String mCity;
    /**
     * Set again on each resume, so the first fix after returning recentres the map; a touch,
     * click, pause or that fix clears it.
     */
    private boolean mMapLocationCenterMode = true; // 是否地图移动至定位点中心模式
    /**
     * While true, POI taps are ignored so the drawn route stays on screen.
     */
    private boolean mIsRoute; // 是否以路线模式
    /**
     * Read once from the launching intent in initMap.
     */
    private boolean mIsShowCarLocation; // 是否展示车辆位置点（道路）
    private String mVin; // 车辆 vin
    /**
     * Null until a share search succeeds; both share buttons open the same URL.
     */
    private String mShareUrl; // 位置分享 Url

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMap, which looks up the MapView by id.
        setContentView(R.layout.activity_navi);

        initMap(savedInstanceState);
    }

    /**
     * 回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search returns another result code and leaves the map as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == C.REQUEST_SEARCH_ADDRESS) {
                Tip tip = data.getParcelableExtra(C.EXTRA_SEARCH_MAP_DATA);
                // REQUEST_SEARCH_ADDRESS matches goSearchMap. If the tip carries no point,
                // searchRoute shows a toast instead of searching.
                searchRoute(tip.getPoint());
            }
        }
    }

    /**
     * 同步信息
     *
     * @param outSate
     */
    @Override
    protected void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        // The MapView saves its own state here so mMapView.onCreate can restore it from the same
        // bundle.
        mMapView.onSaveInstanceState(outSate);
    }

    /**
     * 初始化 Toolbar
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();

        // The menu icon is set here; showUsualAddress decides when the menu is visible.
        mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_add_fence, 0, 0, 0);
    }

    /**
     * 初始化 View
     */
    @Override
    protected void initView() {
        super.initView();

        // Read once; every car-location request sends this vin.
        mVin = PrefUtils.getVin();
        // The same fragment instance is added and removed by showUsualAddress.
        mFragment = UsualFragment.getInstance();

        mVflow = $(R.id.cl_flow);
        // 搜索布局
        mLlSearchBar = $(R.id.ll_search_bar);
        mTvSearchAddress = ((TextView) $(R.id.tv_search_address));
        mIbClear = ((ImageButton) $(R.id.ib_navi_clear));
        mTvPeople = ((TextView) $(R.id.tv_navi_people));
        mTvCar = ((TextView) $(R.id.tv_navi_car));
        mTvCarRoute = ((TextView) $(R.id.tv_navi_loaction_car));
        mTvShare = ((TextView) $(R.id.tv_navi_loaction_share));
        // 分享布局
        mLlShareBar = $(R.id.ll_share_bar);
        mTvWX = ((TextView) $(R.id.tv_navi_wx));
        mTvQQ = ((TextView) $(R.id.tv_navi_qq));
        // 地址布局
        mRlAddressBar = $(R.id.rl_navi_address_bar);
        mTvTitle = ((TextView) $(R.id.tv_navi_address_title));
        mTvDetail = ((TextView) $(R.id.tv_navi_address_detial));
        mBtNavi = ((Button) $(R.id.bt_navi));
        // 常用点布局
        mLlUsualBar = $(R.id.ll_navi_usual_bar);
        mTvHome = ((TextView) $(R.id.tv_navi_home));
        mTvUsual = ((TextView) $(R.id.tv_navi_usual));
        mTvCompany = ((TextView) $(R.id.tv_navi_company));
        // 导航开始布局
        mTvNaviBar = (TextView) $(R.id.tv_navi_bar);

        // listener
        mLlSearchBar.setOnClickListener(this);
        // Every clickable view except the navigate button goes to onClick; the navigate button
        // gets a new listener per address in showBottomDialog.
        mIbClear.setOnClickListener(this);
        mTvWX.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvPeople.setOnClickListener(this);
        mTvCar.setOnClickListener(this);
        mTvCarRoute.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvHome.setOnClickListener(this);
        mTvUsual.setOnClickListener(this);
        mTvCompany.setOnClickListener(this);
        mTvNaviBar.setOnClickListener(this);

        // Loads page 1 of usual addresses, which the home and company buttons depend on.
        requestUsualAddress(1);
    }

    /**
     * mMapView.onCreate 必须执行
     *
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = ((MapView) $(R.id.map));
        // mMapView.onCreate runs before getMap and any map setup.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        mAMap.setOnPOIClickListener(new POIClickListener()); // POI 牌子点击监听
        mAMap.setMyLocationEnabled(true); // 显示定位小蓝点
        mAMap.setOnMyLocationChangeListener(new MyLocationChangeListener()); // 定位回调监听
        mAMap.setOnMapTouchListener(new MapTouchListener()); // 地图触摸监听

        // 个人定位自定义蓝点
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(6); // 定位蓝点展现模式
        mMyLocationStyle.interval(2000); // 设置连续定位模式下的定位间隔，只在连续模式下生效，单次定位模式下不会生效。单位为毫秒
        mMyLocationStyle.showMyLocation(true); // 是否显示定位小蓝点，true 显示，false 不显示
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_current));
        mMyLocationStyle.strokeColor(Color.TRANSPARENT); // 设置定位蓝点精度圈的边框颜色
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT); // 设置定位蓝点精度圈的填充颜色
        mAMap.setMyLocationStyle(mMyLocationStyle);

        // 地图控件 设置
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false); // 禁用缩放控件
        mUiSettings.setMyLocationButtonEnabled(false); // 禁用定位按钮

        // GeocodeSearch (POI -> 地址信息)
        mGeocodeSearch = new GeocodeSearch(this);

        // RouteSearch (汽车路线规划)
        mRouteSearch = new RouteSearch(this);
        // One listener handles every drive query this screen starts.
        mRouteSearch.setRouteSearchListener(new RouteSearchListener());

        // 地图中心坐标点
        mMarker = mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f) // 设置 Marker 覆盖物的锚点比例
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker)));

        // 位置分享
        mShareSearch = new ShareSearch(this);
        // Share URLs arrive asynchronously in ShareSearchListener.
        mShareSearch.setOnShareSearchListener(new ShareSearchListener());

        // intent 判断是否展示车辆位置点
        mIsShowCarLocation = getIntent().getBooleanExtra(C.EXTRA_IS_SHOW_CAR_LOCATION, false);
        // In car mode the car position is shown first, and the location listener then skips its
        // initial recentring so the car stays in view.
        if (mIsShowCarLocation) {
            requestCarLoaction(mVin, false); // 不导航
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Any click stops automatic recentring, so a later location fix cannot move the camera
        // away from what the click showed.
        mMapLocationCenterMode = false;
        switch (view.getId()) {
            case R.id.ll_search_bar:
                clickSearchBar();
                break;
            case R.id.ib_navi_clear:
                clickClear();
                break;
            case R.id.tv_navi_home:
                clickHomeCompany(0);
                break;
            case R.id.tv_navi_company:
                clickHomeCompany(1);
                break;
            case R.id.tv_navi_usual:
                showUsualAddress(true);
                break;
            case R.id.tv_navi_wx:
                clickShareWX();
                break;
            case R.id.tv_navi_qq:
                clickShareQQ();
                break;
            case R.id.tv_navi_people:
                // Before the first location fix there is no position to move to.
                if (mPeopleLatLng != null) {
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPeopleLatLng, 15));
                }
                break;
            case R.id.tv_navi_car:
                // Only centres the map on the car.
                requestCarLoaction(mVin, false); // 不导航
                break;
            case R.id.tv_navi_loaction_car:
                // Also plans a route from the user's position to the car.
                requestCarLoaction(mVin, true); // 导航
                break;
            case R.id.tv_navi_loaction_share:
                // 显示分享点视图
                showShareBar(mLlShareBar.getVisibility() == View.GONE);
                break;
            // 高德导航
            case R.id.tv_navi_bar:
                // mDesLatLng was set by the route result that made this bar visible.
                MapUtils.openAMapNavi(this, mDesLatLng);
                break;
            default:
                break;
        }
    }

    /**
     * 地图必须执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Lets the first location fix after returning recentre the map.
        mMapLocationCenterMode = true;
    }

    /**
     * 地图必须执行
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // No recentring while paused.
        mMapLocationCenterMode = false;
    }

    /**
     * 地图必须执行
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map together with the activity.
        mMapView.onDestroy();
    }

    /**
     * 先退出路线或常用地址页面，再关闭页面
     */
    @Override
    public void finish() {
        // Route view (flow and nav bar visible) goes back to the search view and zooms to the
        // user; usual-address page (flow gone) goes back to the map; only the plain map screen
        // really closes.
        if (mVflow.getVisibility() == View.VISIBLE && mTvNaviBar.getVisibility() == View.VISIBLE) {
            showRoute(false);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPeopleLatLng, 15));
        } else if (mVflow.getVisibility() == View.GONE) {
            showUsualAddress(false);
        } else {
            super.finish();
        }
    }

    /**
     * 前往搜索页面
     */
    private void goSearchMap() {
        Intent intent = new Intent(this, SearchMapActivity.class);
        // intent 标记搜索类型
        intent.putExtra(C.EXTRA_SEARCH_TYPE, C.EXTRA_SEARCH_TYPE_ROUTE);
        // The result comes back in onActivityResult with this request code.
        startActivityForResult(intent, C.REQUEST_SEARCH_ADDRESS);
    }

    /**
     * 点击搜索 菜单
     */
    private void clickSearchBar() {
        // The share bar is hidden before leaving for search.
        showShareBar(false);
        goSearchMap();
    }

    /**
     * 清除搜索内容
     */
    private void clickClear() {
        showShareBar(false);
        mTvSearchAddress.setText(null);
        mIbClear.setVisibility(View.INVISIBLE);
        // Hides the centre marker and closes the address bar; the route view is left untouched.
        mMarker.setVisible(false);
        dismissBottomDialog();
    }

    /**
     * 点击 Home 或 Company
     *
     * @param index 家 or 公司
     */
    private void clickHomeCompany(int index) {
        // Index 0 is used for home and 1 for company. Placeholders from requestUsualAddress have
        // zero coordinates, so they fail the check and open the usual-address page instead, for
        // example an unset home with latitude 0.
        UsualAddress usualAddress = mUsualAddressList.get(index);
        if (usualAddress != null && usualAddress.getLatitude() > 0 && usualAddress.getLongitude() > 0) {
            searchRoute(new LatLonPoint(usualAddress.getLatitude(), usualAddress.getLongitude()));
        } else {
            showUsualAddress(true);
        }
    }

    /**
     * 分享平台 点击
     */
    private void clickShareWX() {
        // Both platforms open the same share URL the same way.
        shareByWeb(mShareUrl);
    }

    private void clickShareQQ() {
        shareByWeb(mShareUrl);
    }

    /**
     * 显示常用地址页面
     *
     * @param show 是否显示
     */
    public void showUsualAddress(boolean show) {
        // Showing swaps the map flow for the fragment and shows the toolbar menu; hiding reverses
        // all of this.
        if (show) {
            mTvToolbarMenu.setVisibility(View.VISIBLE);
            setTitle(R.string.title_usual);
            mVflow.setVisibility(View.GONE);
            FragmentUtils.addFragment(getSupportFragmentManager(), mFragment, R.id.fragment_container);
        } else {
            mTvToolbarMenu.setVisibility(View.GONE);
            setTitle(R.string.title_navi);
            mVflow.setVisibility(View.VISIBLE);
            FragmentUtils.removeFragment(mFragment);
        }
    }

    /**
     * 显示分享视图，并加载当前位置
     *
     * @param show 是否显示
     */
    private void showShareBar(boolean show) {
        // Each time the bar appears a new share URL is requested for the current position;
        // animations run only when visibility really changes.
        if (show) {
            if (mLlShareBar.getVisibility() == View.GONE) { // 不可见
                shareLocation(mPeopleLatLng, getText(R.string.toast_share_my_loaction).toString());
                mLlShareBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                mLlShareBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLlShareBar.getVisibility() == View.VISIBLE) { // 可见
                mLlShareBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                mLlShareBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换路线地图页 与 其他页切换
     *
     * @param isRoute 是否路线地图页
     */
    private void showRoute(boolean isRoute) {
        // mIsRoute is stored first so POI taps are blocked or allowed from this call on.
        mIsRoute = isRoute;
        if (isRoute) {
            // 导航开始布局
            mTvNaviBar.setVisibility(View.VISIBLE);
            // 搜索布局
            mLlSearchBar.setVisibility(View.INVISIBLE);
            // 常用点布局
            mLlUsualBar.setVisibility(View.INVISIBLE);
            // 地址布局
            mRlAddressBar.setVisibility(View.INVISIBLE);
            // 分享
            showShareBar(false);
            // 清除地址栏
            mTvSearchAddress.setText(null);
            mIbClear.setVisibility(View.INVISIBLE);
        } else {
            // 重新添加坐标点
            mMarker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f) // 设置 Marker 覆盖物的锚点比例
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker)));
            // 路线图移除
            mRouteOverlay.removeFromMap();
            // 导航开始布局
            mTvNaviBar.setVisibility(View.INVISIBLE);
            // 搜索布局
            mLlSearchBar.setVisibility(View.VISIBLE);
            // 常用点布局
            mLlUsualBar.setVisibility(View.VISIBLE);
            // 地址布局
            mRlAddressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 地图定位至指定坐标
     *
     * @param latLng 地图中心点坐标
     */
    public void moveMarkerCenter(LatLng latLng) {
        // 放置小红点
        mMarker.setVisible(true);
        // Reuses the single centre marker instead of adding a new one per call.
        mMarker.setPosition(latLng);
        // 移动中心点
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * 分享位置
     *
     * @param latLng  经纬度
     * @param toseast 标题
     */
    private void shareLocation(LatLng latLng, String toseast) {
        if (latLng != null) {
            // ShareSearchListener closes this dialog when the URL request returns.
            LoadingDialog.showDialog(this);
            // The toast text is sent as the title of the shared point.
            LatLonSharePoint point = new LatLonSharePoint(latLng.latitude, latLng.longitude, toseast);
            mShareSearch.searchLocationShareUrlAsyn(point);
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_no_loaction);
        }
    }

    /**
     * 分享路径到微信 或 QQ
     *
     * @param url 分享的路径 Url
     */

    private void shareByWeb(String url) {
        if (url != null) {
            // The URL is shown, then opened in whatever app handles it.
            ToastUtil.showCustomLong(this, url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_share_url_null);
        }
    }

    /**
     * 显示底部 Dialog
     *
     * @param title    位置名称
     * @param detail   详情
     * @param endPoint 经纬度
     */
    private void showBottomDialog(String title, String detail, LatLonPoint endPoint) {
        // The title also fills the search field, and the clear button appears so it can be
        // removed.
        mTvSearchAddress.setText(title);
        mIbClear.setVisibility(View.VISIBLE);
        // 常用点布局
        mLlUsualBar.setVisibility(View.INVISIBLE);
        // 地址布局
        mRlAddressBar.setVisibility(View.VISIBLE);
        // 显示点详细信息
        mTvTitle.setText(title);
        // A new listener is set each time so the button navigates to the latest address shown.
        mTvDetail.setText(detail);
        // 导航
        mBtNavi.setOnClickListener(new NaviClickListener(endPoint));
    }

    /**
     * 隐藏底部对话框
     */
    private void dismissBottomDialog() {
        // 地址布局
        mRlAddressBar.setVisibility(View.INVISIBLE);
        // 常用点布局
        mLlUsualBar.setVisibility(View.VISIBLE);
    }

    /**
     * 路线规划
     *
     * @param endPoint 终点坐标
     */
    public void searchRoute(LatLonPoint endPoint) {
        // Routes started this way always begin at the person's last location fix, none before the
        // first fix.
        searchRoute(mPeopleLatLng == null ? null : MapUtils.convertToLatLonPoint(mPeopleLatLng), endPoint);
    }

    /**
     * 路线规划
     *
     * @param startPoint 起点坐标
     * @param endPoint   终点坐标
     */
    public void searchRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        // Callers pass unchecked points, so both ends are checked here. A missing point closes the
        // car location's loading dialog, shows a toast and no search starts.
        if (startPoint == null) {
            // Closes the dialog a car-location request may have left open for routing.
            LoadingDialog.dismissDialog();
            ToastUtil.showCustomLong(this, R.string.toast_route_no_start_point);
            return;
        }
        if (endPoint == null) {
            ToastUtil.showCustomLong(this, R.string.toast_route_no_end_point);
            return;
        }
        // Both points are non-null here; the result arrives in
        // RouteSearchListener.onDriveRouteSearched.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // 驾车出行
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                0,
                null,
                null, "");
        // The query uses mode 0, no waypoints, no avoided areas and an empty avoided road.
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * 坐标转换为地址信息
     *
     * @param point   经纬度坐标
     * @param poiName 地点信息
     */
    private void getAddress(LatLonPoint point, String poiName) {
        // Looks up the address within 200 metres of the point in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        // The listener is replaced for each query so the result is shown under this POI's name.
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearchListener(poiName));
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 请求常用地址
     *
     * @param num 页
     */
    public void requestUsualAddress(int num) {
        // Shown until the request finishes.
        LoadingDialog.showDialog(this);

        Map<String, Object> args = new HashMap<>();
        args.put("pageNum", num);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USUAL_ADDRESS, args);

        RetrofitClient.getInstance(this)
                .createBaseApi()
                .apiUsualAddress(body)
                .enqueue(new BaseCallback<BaseStatus<UsualAddressData>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<UsualAddressData> usualAddressDataBaseStatus) {
                        super.onSuccess(usualAddressDataBaseStatus);
                        // Replaces the list with the returned rows.
                        mUsualAddressList = usualAddressDataBaseStatus.getData().getRows();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Runs on success and failure; a failed or empty response leaves an empty
                        // list to fill with placeholders.
                        if (mUsualAddressList == null) {
                            mUsualAddressList = new ArrayList<>();
                        }
                        // false 无 true 有
                        boolean haveCompany = false;
                        boolean haveHome = false;
                        // Type 1 marks the company and type 2 the home.
                        for (UsualAddress a : mUsualAddressList) {
                            // 公司
                            if (a.getAddressType() == 1) {
                                haveCompany = true;
                            }
                            // 家
                            if (a.getAddressType() == 2) {
                                haveHome = true;
                            }
                        }
                        // 添加未设置的家或公司，经纬度为 0
                        if (!haveHome) {
                            // With no rows at all, home goes to index 0 and company to index 1,
                            // giving [home, company].
                            UsualAddress addressHome = new UsualAddress();
                            addressHome.setAddressType(2);
                            addressHome.setAlias("家");
                            addressHome.setAddress("未设置");
                            mUsualAddressList.add(0, addressHome);
                        }
                        if (!haveCompany) {
                            UsualAddress addressCompany = new UsualAddress();
                            addressCompany.setAddressType(1);
                            addressCompany.setAlias("公司");
                            addressCompany.setAddress("未设置");
                            // Index 1 stays valid because the list holds at least one entry by
                            // now, for example the home placeholder just added.
                            mUsualAddressList.add(1, addressCompany);
                        }
                        // 刷新数据
                        mFragment.cancelRefreshing();
                        // Stops the pull-to-refresh state and redraws with the finished list.
                        mFragment.notifyDataChange();
                    }
                });
    }

    /**
     * 得到常用地址数据
     */
    public List<UsualAddress> getUsualAddressList() {
        // Returns the field itself, so changes made through it affect this screen.
        return mUsualAddressList;
    }

    /**
     * 请求车辆位置信息
     *
     * @param vin  车辆信息
     * @param isRoute 是否路线
     */
    private void requestCarLoaction(String vin, boolean isRoute) {
        // For a route request the dialog stays open until the route search closes it.
        LoadingDialog.showDialog(this);

        Map<String, Object> args = new HashMap<>();
        args.put("vin", vin);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CAR_LOCATION, args);

        RetrofitClient.getInstance(this)
                .createBaseApi()
                .apiCarLocation(body)
                .enqueue(new BaseCallback<BaseStatus<CarLocationData>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<CarLocationData> carLocationDataBaseStatus) {
                        super.onSuccess(carLocationDataBaseStatus);
                        CarLocationData data = carLocationDataBaseStatus.getData();
                        // The car position from the backend becomes the marker position.
                        LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                        moveMarkerCenter(latLng);
                        if (isRoute) {
                            // The car becomes the route end; searchRoute starts from the user's
                            // position.
                            searchRoute(MapUtils.convertToLatLonPoint(latLng));
                        }
                    }

                    @Override
                    public void onFailure(String throwable) {
                        // Closes the dialog before the base class handles the failure.
                        LoadingDialog.dismissDialog();
                        super.onFailure(throwable);
                    }

                    @Override
                    public void onFinish() {
                        // For a route request super.onFinish is skipped, and the dialog is left to
                        // searchRoute or onDriveRouteSearched, which close it.
                        if (!isRoute) {
                            super.onFinish();
                        }
                    }
                });
    }

    /**
     * 地图移动事件（不在定位点为中心）
     */
    private class MapTouchListener implements AMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Once the user moves the map, location fixes no longer move the camera.
            mMapLocationCenterMode = false;
        }
    }

    /**
     * POI Clicked 牌子点击监听
     */
    private class POIClickListener implements AMap.OnPOIClickListener {
        @Override
        public void onPOIClick(Poi poi) {
            // Ignored while a route is shown.
            if (!mIsRoute) { // 非路线状态
                moveMarkerCenter(poi.getCoordinate());
                // The reverse-geocode result fills the bottom address bar under the POI's name.
                getAddress(MapUtils.convertToLatLonPoint(poi.getCoordinate()), poi.getName());
            }
        }
    }

    private class GeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

        /**
         * Name shown as the address title when the result arrives.
         */
        private String mPoiName;

        public GeocodeSearchListener(String name) {
            mPoiName = name;
        }

        /**
         * 地址信息回调
         *
         * @param result
         * @param resultCode
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
            // 1000 is the AMap success code; other codes go to ToastGD.showerror.
            if (resultCode == 1000) {
                if (result != null
                        && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    address.getFormatAddress();
                    StreetNumber streetNumber = address.getStreetNumber();
                    // 显示点详细地址
                    String detail = address.getCity()
                            + address.getDistrict()
                            + address.getTownship()
                            + streetNumber.getStreet()
                            + streetNumber.getNumber();
                    // The point comes from the query, which is the tapped POI's coordinate.
                    LatLonPoint latLonPoint = result.getRegeocodeQuery().getPoint();
                    showBottomDialog(mPoiName, detail, latLonPoint);
                } else {
                    ToastGD.show(NaviActivity.this, R.string.no_result);
                }
            } else {
                ToastGD.showerror(NaviActivity.this, resultCode);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int resultCode) {
        }
    }

    /**
     * 路线搜索监听
     */
    private class RouteSearchListener implements RouteSearch.OnRouteSearchListener {

        /**
         * 汽车路线规划回调
         *
         * @param driveRouteResult
         * @param resultCode
         */
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
            LoadingDialog.dismissDialog();
            // The map is cleared only for a route to draw. Clearing it also removes the centre
            // marker, so showRoute(false) has to add a new marker when the route view is left. The
            // loading dialog is closed first so that every result path, errors included, dismisses
            // it.
            if (resultCode == 1000) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        // Only the first returned path is drawn.
                        DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (drivePath == null) {
                            return;
                        }

                        // 运行 Toast
                        int dis = (int) drivePath.getDistance();
                        int dur = (int) drivePath.getDuration();
                        String des = MapUtils.getFriendlyTime(dur) + "(" + MapUtils.getFriendlyLength(dis) + ")";
                        ToastUtil.showCustomLong(NaviActivity.this, des);

                        // 终点路径
                        mDesLatLng = MapUtils.convertToLatLng(driveRouteResult.getTargetPos()); // 得到终点经纬度

                        mAMap.clear();
                        // 路线布局
                        showRoute(true);
                        // Start and end markers come from the route result, not from the points
                        // sent.
                        mRouteOverlay = new DrivingRouteOverlay(NaviActivity.this, mAMap, drivePath, driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos(), null);
                        mRouteOverlay.setNodeIconVisibility(false); // 是否显示节点图标
                        mRouteOverlay.setIsColorfulline(true); // 设置线段颜色不同
                        mRouteOverlay.removeFromMap();// 路线图移除
                        mRouteOverlay.addToMap(); // 路线图必须先移除后创建
                        // Zooms the camera so the whole route fits.
                        mRouteOverlay.zoomToSpan();
                    } else {
                        // An empty path list counts as no result.
                        ToastGD.show(NaviActivity.this, R.string.no_result);
                    }
                } else {
                    ToastGD.show(NaviActivity.this, R.string.no_result);
                }
            } else {
                ToastGD.showerror(NaviActivity.this, resultCode);
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resultCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {
        }
    }

    /**
     * ShareSearch Listener
     */
    private class ShareSearchListener implements ShareSearch.OnShareSearchListener {
        /**
         * 位置分享回调返回
         *
         * @param url
         * @param errorCode
         */
        @Override
        public void onLocationShareUrlSearched(String url, int errorCode) {
            // Closes the dialog opened by shareLocation, on success or error.
            LoadingDialog.dismissDialog();
            if (errorCode == 1000) {
                // On an error the previous URL is kept.
                mShareUrl = url;
            } else {
                ToastGD.showerror(NaviActivity.this, errorCode);
            }
        }

        @Override
        public void onPoiShareUrlSearched(String s, int i) {
        }

        @Override
        public void onNaviShareUrlSearched(String s, int i) {
        }

        @Override
        public void onBusRouteShareUrlSearched(String s, int i) {
        }

        @Override
        public void onDrivingRouteShareUrlSearched(String s, int i) {
        }

        @Override
        public void onWalkRouteShareUrlSearched(String s, int i) {
        }
    }

    /**
     * Holds the address point so the navigate button opens navigation to it.
     */
    private class NaviClickListener implements View.OnClickListener {

        private LatLonPoint mLatLonPoint;

        public NaviClickListener(LatLonPoint latLonPoint) {
            mLatLonPoint = latLonPoint;
        }

        @Override
        public void onClick(View view) {
            // Converts the point back to a map LatLng for AMap navigation.
            MapUtils.openAMapNavi(NaviActivity.this, MapUtils.convertToLatLng(mLatLonPoint));
        }
    }

    /**
     * 定位 监听事件
     */
    private class MyLocationChangeListener implements AMap.OnMyLocationChangeListener {
        /**
         * 回调 列传回位置的经纬度，半径，定位类型，等等信息存放在 Bundle 里面
         *
         * @param location
         */
        @Override
        public void onMyLocationChange(Location location) {
            // A null location only logs; mPeopleLatLng keeps the previous fix.
            if (location != null) {
                LogUtils.LOGE("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude()
                        + " lon: " + location.getLongitude());
                mPeopleLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // 首次定位时移动视野
                if (mMapLocationCenterMode) { // 是否移动至定位点中心模式
                    // In car mode the first fix still clears the flag but leaves the camera on the
                    // car.
                    if (!mIsShowCarLocation) { // 非车辆位置显示
                        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPeopleLatLng, 15));
                    }
                    mMapLocationCenterMode = false; // 关闭
                }

                // The extras are only logged; they do not change any state.
                Bundle bundle = location.getExtras();
                if (bundle != null) {
                    int errorCode = bundle.getInt("errorCode");
                    String errorInfo = bundle.getString("errorInfo");
                    // 定位类型，可能为 GPS | 网络等，具体可以参照类 com.amap.api.location.AMapLocation;
                    int locationType = bundle.getInt("locationType");

                    LogUtils.LOGE("amap", "定位信息，" + " code: " + errorCode + " errorInfo: "
                            + errorInfo + " locationType: " + locationType);
                } else {
                    LogUtils.LOGE("amap", "定位信息，" + " bundle is null ");
                }
            } else {
                LogUtils.LOGE("amap", "定位失败");
            }
        }
    }
}
