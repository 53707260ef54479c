/*
 * Lets the user search for places on an AMap map and hand a chosen place back to the activity that
 * started it. initMap sets up the map and location tracking. Each location fix moves the camera
 * and starts a reverse geocode, whose callback replaces mCity, and mCity then scopes both the
 * input tips and the keyword POI search. Each edit of the search box requests input tips; these
 * fill the recycler list after tips without a point are removed, and tapping one builds the result
 * intent according to the search type taken from the launching intent. The search button runs a
 * paged POI search whose results are drawn as overlay markers.
 */
package com.weltetia.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weltetia.mobile.R;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.mobile.adapter.SearchMapRecyclerViewAdapter;
import com.weltetia.mobile.bean.UsualAddress;
import com.weltetia.mobile.map.PoiOverlay;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.ToastGD;
import com.weltetia.mobile.view.ToastUtil;

import java.util.List;

public class SearchMapActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, TextWatcher,
        Inputtips.InputtipsListener, BaseRecyclerViewAdapter.OnItemClickListener<Tip> {
    private ImageButton mIbClear, mIbSearch;

    private AMap mAMap;
    private MyLocationStyle mMyLocationStyle;
    private UiSettings mUiSettings;

    private EditText mSearchText;
    private PoiResult poiResult;// poi返回的结果
    /**
     * Zero-based page index: doSearchQuery resets it to 0 and nextButton advances it one page at a
     * time.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Kept so that onPoiSearched can ignore results that do not belong to the current query.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private String keyWord = "";// 要输入的poi搜索关键字

    // 地址逆解析参数
    private GeocodeSearch mGeocodeSearch;
    private ProgressDialog progDialog = null;
    /**
     * Scopes tips and POI searches; it starts as a fixed city and is overwritten by the city from
     * each successful reverse geocode.
     */
    private String mCity = "北京";

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private SearchMapRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Read from the launch intent in initView; onItemClick switches on it to decide what the
     * result intent carries.
     */
    private int mItemType;
    private View mFooterView;
    private TextView mTvFooterText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);

        initMap();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mAMap = mapFragment.getMap();
        mAMap.setMyLocationEnabled(true);
        // Every fix from the map's location layer goes to MyLocationChangeListener, which drives
        // the camera and the reverse geocode.
        mAMap.setOnMyLocationChangeListener(new MyLocationChangeListener());

        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(1);
        mMyLocationStyle.showMyLocation(true);
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_current));
        // Transparent stroke and fill hide the accuracy circle, so only the custom icon is drawn.
        mMyLocationStyle.strokeColor(Color.TRANSPARENT);
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mAMap.setMyLocationStyle(mMyLocationStyle);

        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);

        // Created once here; getAddress reuses it and sets a new listener on every call.
        mGeocodeSearch = new GeocodeSearch(this);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView() {
        super.initView();
        mSearchText = $(R.id.act_address);
        mIbToolbarBack = $(R.id.ib_back);
        mIbClear = $(R.id.ib_navi_clear);
        mIbSearch = $(R.id.ib_navi_search);
        mRecyclerView = $(R.id.recycler_view);

        // EXTRA_SEARCH_TYPE_ROUTE returns the tapped Tip, EXTRA_SEARCH_TYPE_SELECT a UsualAddress,
        // and any other value finishes with an intent carrying no data.
        mItemType = getIntent().getIntExtra(C.EXTRA_SEARCH_TYPE, 0);
        mAdapter = new SearchMapRecyclerViewAdapter(mItemType);
        mAdapter.setOnItemClickListener(this);

        mFooterView = getLayoutInflater().inflate(R.layout.search_map_footer_view, null);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        mTvFooterText = $(mFooterView, R.id.tv_footer_view);
        mTvFooterText.setOnClickListener(this);
        mTvFooterText.setText(R.string.tv_clear_search_history);
        // The recycler view holds the wrapping adapter, which is why notifyDataChange notifies
        // both it and the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        mSearchText.addTextChangedListener(this);   // 添加文本输入框监听事件
        mIbToolbarBack.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mIbClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;

            case R.id.ib_navi_search:
                clickSearch();
                break;

            case R.id.ib_navi_clear:
                // Emptying the box fires onTextChanged with empty text, which hides the clear
                // button and the list.
                mSearchText.setText(null);
                break;

            case R.id.tv_footer_view:
                ToastUtil.showCustomLong(this, "ClickFooterView");
                break;

            default:
                break;
        }
    }

    /**
     * 点击搜索按钮
     */
    private void clickSearch() {
        // checkEditText trims the input, so text made only of spaces comes back empty and is
        // rejected here without searching.
        keyWord = checkEditText(mSearchText);
        if ("".equals(keyWord)) {
            ToastUtil.showCustomLong(this, "请输入搜索关键字");
            return;
        } else {
            doSearchQuery();
        }
    }

    /**
     * 点击下一页poi搜索
     */
    public void nextButton() {
        // All three exist only after a search has run and returned; before that the call does
        // nothing.
        if (query != null && poiSearch != null && poiResult != null) {
            // Example: with 3 pages, pages 0 and 1 may advance (2 > 0, 2 > 1), but on page 2 the
            // check 2 > 2 fails and a no-result toast shows. The next page reuses the same query
            // object, so its results pass the check in onPoiSearched.
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtil.showCustomLong(this, R.string.no_result);
            }
        }
    }

    /**
     * 响应逆地理编码
     */
    private void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Results arrive in GeocodeSearchListener, which only updates mCity from them.
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearchListener());
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Each new keyword search restarts from page 0 and replaces query, so onPoiSearched
        // compares incoming results against this newest query.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", mCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // A new PoiSearch is built per search and kept so that nextButton can request further
        // pages with it.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * EditText获取去除首尾空白后的输入内容
     */
    private String checkEditText(EditText editText) {
        // Returns the trimmed text, or an empty string when the view, its text or the trimmed text
        // is empty, so callers never get null.
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * 判断是否为空
     */
    public boolean isEmptyOrNullString(String text) {
        // Text made only of whitespace counts as empty; for example, three spaces have length 0
        // after trim.
        return (text == null || text.trim().length() == 0);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only code 1000 is treated as success; any other code goes to ToastGD.showerror.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for a query other than the current one are dropped silently, with no
                // toast.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // Removes every overlay on the map before drawing the new page's markers,
                        // then fits the camera to them.
                        mAMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(mAMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // Suggestion cities are shown only when the page holds no POIs at all.
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtil.showCustomLong(this, R.string.no_result);
                    }
                }
            } else {
                ToastUtil.showCustomLong(this, R.string.no_result);
            }
        } else {
            ToastGD.showerror(this, rCode);
        }
    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        // Adds one line per city with its name, city code and ad code; for example, two cities
        // give the header plus two lines.
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.showCustomLong(this, infomation);

    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = String.valueOf(s);
        // Every non-empty edit starts a new asynchronous tips request scoped to mCity; earlier
        // requests are not cancelled here.
        if (!isEmptyOrNullString(newText)) {
            mIbClear.setVisibility(View.VISIBLE);
            InputtipsQuery inputQuery = new InputtipsQuery(newText, mCity);
            Inputtips inputTips = new Inputtips(this, inputQuery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            mIbClear.setVisibility(View.GONE);
            // Hiding the list on empty input pairs with the check at the start of onGetInputtips,
            // which drops tips that arrive afterwards.
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }

    private void notifyDataChange(List<Tip> tipList) {
        // Scrolls to the top first, so the new list is shown from its first row.
        mRecyclerView.scrollToPosition(0);
        // The inner adapter's own list is cleared and refilled in place, so both adapters are
        // notified afterwards.
        mAdapter.getDataList().clear();
        mAdapter.getDataList().addAll(tipList);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Tips that arrive after the text was cleared are dropped, so the list stays hidden.
        if (isEmptyOrNullString(String.valueOf(mSearchText.getText()))) {
            return;
        }
        if (rCode == 1000) {// 正确返回
            mRecyclerView.setVisibility(View.VISIBLE);
            // The index advances only when nothing is removed, because a removal shifts the next
            // tip into slot i. For example, [A, B(no point), C] checks A at 0, removes B at 1,
            // then checks C at 1.
            for (int i = 0; i < list.size(); ) {
                Tip tip = list.get(i);
                if (tip.getPoint() == null) {
                    list.remove(tip);
                } else {
                    i++;
                }
            }
            notifyDataChange(list);
        } else {
            ToastGD.showerror(this, rCode);
        }
    }

    @Override
    public void onItemClick(View v, int position, Tip item) {
        Intent intent = new Intent();
        switch (mItemType) {
            case C.EXTRA_SEARCH_TYPE_ROUTE:
                intent.putExtra(C.EXTRA_SEARCH_MAP_DATA, item);
                break;

            case C.EXTRA_SEARCH_TYPE_SELECT:
                // The caller's address, if one was passed, is edited and returned; if none was
                // passed, a new UsualAddress is filled instead.
                UsualAddress address = getIntent().getParcelableExtra(C.EXTRA_SEARCH_MAP_DATA);
                if (address == null) {
                    address = new UsualAddress();
                }
                // Type 0 takes the tip's name as alias and the tip's address as address. Types 1
                // and 2 set a fixed alias and store the tip's name as address. Any other type
                // keeps both fields as they were.
                switch (address.getAddressType()) {
                    case 0:
                        address.setAlias(item.getName());
                        address.setAddress(item.getAddress());
                        break;

                    case 1:
                        address.setAlias("公司");
                        address.setAddress(item.getName());
                        break;

                    case 2:
                        address.setAlias("家");
                        address.setAddress(item.getName());
                        break;
                }
                // getPoint is non-null here because onGetInputtips removed every tip without a
                // point before filling the list.
                address.setLatitude(item.getPoint().getLatitude());
                address.setLongitude(item.getPoint().getLongitude());

                intent.putExtra(C.EXTRA_SEARCH_MAP_DATA, address);
                break;
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class MyLocationChangeListener implements AMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            // 定位回调监听
            if (location != null) {
                LogUtils.LOGE("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude()
                        + " lon: " + location.getLongitude());
                // Centres the camera on the fix at zoom 15; this runs on every location change, so
                // the camera follows the user.
                mAMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                // Each fix also starts a reverse geocode, which refreshes mCity for later tips and
                // searches.
                getAddress(new LatLonPoint(location.getLatitude(), location.getLongitude()));

                Bundle bundle = location.getExtras();
                if (bundle != null) {
                    // Location extras are only logged and change no behaviour.
                    int errorCode = bundle.getInt("errorCode");
                    String errorInfo = bundle.getString("errorInfo");
                    // 定位类型，可能为GPS WIFI等
                    int locationType = bundle.getInt("locationType");
                    LogUtils.LOGE("amap", "定位信息， code: " + errorCode
                            + " errorInfo: " + errorInfo + " locationType: " + locationType);
                } else {
                    LogUtils.LOGE("amap", "定位信息， bundle is null ");
                }
            } else {
                LogUtils.LOGE("amap", "定位失败");
            }
        }
    }


    private class GeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    // On success the city becomes the scope for later tips and POI searches; other
                    // outcomes leave mCity unchanged.
                    mCity = regeocodeAddress.getCity();
                } else {
                    ToastGD.show(SearchMapActivity.this, R.string.no_result);
                }
            } else {
                ToastGD.showerror(SearchMapActivity.this, rCode);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    }

}
