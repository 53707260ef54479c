/*
 * Shows service partners near the user either as a list in CareFragment or as markers on an AMap
 * map, and the toolbar menu switches between the two. Each location fix is stored in the shared
 * Care object. The first fix, or first failed fix, after the map is shown triggers
 * requestPartner(1). Partner pages are accumulated, turned into PoiItem objects numbered by list
 * position and drawn through a PoiOverlay. Tapping a marker or calling setMarkerSelected
 * highlights it and opens a bottom dialog with navigation and dial actions, and mLastMarker lets
 * each later selection, overlay rebuild or dismissal restore the previous icon.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Care;
import com.weltetia.mobile.bean.PartnerData;
import com.weltetia.mobile.bean.PartnerRows;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.fragment.CareFragment;
import com.weltetia.mobile.map.PoiOverlay;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.FragmentUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.MapUtils;
import com.weltetia.mobile.util.ToastGD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class CareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Radius for the circular bound of the keyword POI search in doSearchQuery.
	 */
	public static final int POI_RADIUS = 5000;

	private CareFragment mFragment;
	private ImageButton mIbMyLocation;
	private MapView mMapView;

	private AMap mAMap;
	private MyLocationStyle mMyLocationStyle;
	private UiSettings mUiSettings;
	/**
	 * Marker currently drawn with the highlighted icon, or null when nothing is selected;
	 * resetLastMarker needs it non-null and still held by mPoiOverlay.
	 */
	private Marker mLastMarker;
	private PoiSearch mPoiSearch;
	private PoiSearch.Query mQuery;
	private PoiResult mPoiResult;
	private PoiOverlay mPoiOverlay;
	/**
	 * Page index sent with the POI query; doSearchQuery resets it to 0 on every search.
	 */
	private int mCurrentPage = 0;

	private List<PoiItem> mPoiItemList;
	/**
	 * All partner rows loaded so far; replaced on page 1 and appended to on later pages, so its
	 * positions match the overlay's POI ids.
	 */
	private List<PartnerRows> mPartnerRowsList = new ArrayList<>();
	private LatLng mPeopleLatLng;
	/**
	 * True while resumed until the user touches the map or an overlay is drawn; onPause,
	 * MapTouchListener and every overlay rebuild set it false.
	 */
	private boolean mMapLocationCenterMode = true;
	/**
	 * Holds the request filters and the latest location fix; read by requestPartner and handed out
	 * through getCare.
	 */
	private Care mCare = new Care();
	/**
	 * When true, the next location callback loads page 1; cleared by that callback and set again
	 * whenever the map is shown.
	 */
	public boolean mFirstLocation = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care);

		initMap(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state and receives the same lifecycle calls as the activity, here
		// and in onResume, onPause and onDestroy.
		mMapView.onSaveInstanceState(outState);
	}

	private void initMap(Bundle savedInstanceState) {
		mFragment = CareFragment.getInstance();
		mIbMyLocation = $(R.id.ib_my_location);
		mIbMyLocation.setOnClickListener(this);
		mMapView = $(R.id.map);
		// Must run before getMap; the saved bundle lets the map restore what onSaveInstanceState
		// stored.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.setOnMarkerClickListener(new MarkerClickListener());
		// Enabling my-location starts the fixes that reach MyLocationChangeListener, which makes
		// the first partner request.
		mAMap.setMyLocationEnabled(true);
		mAMap.setOnMyLocationChangeListener(new MyLocationChangeListener());
		mAMap.setOnMapTouchListener(new MapTouchListener());

		mMyLocationStyle = new MyLocationStyle();
		mMyLocationStyle.myLocationType(6);
		mMyLocationStyle.interval(1000);
		mMyLocationStyle.showMyLocation(true);
		mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_current));
		// Transparent stroke and fill hide the accuracy circle, so only the custom icon is drawn.
		mMyLocationStyle.strokeColor(Color.TRANSPARENT);
		mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);
		mAMap.setMyLocationStyle(mMyLocationStyle);

		mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		// The built-in location button is replaced by mIbMyLocation, which reloads partners
		// instead of recentring.
		mUiSettings.setMyLocationButtonEnabled(false);
		// The activity opens on the list; the map stays hidden until the toolbar menu switches to
		// it.
		showCareList(true);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_list, 0, 0, 0);
		mTvToolbarMenu.setVisibility(View.VISIBLE);
		mTvToolbarMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_my_location:
				// Reloads page 1 with the coordinates last stored in mCare, so the overlay is
				// rebuilt from scratch.
				requestPartner(1);
				break;
			case R.id.tv_menu:
				// Show the list when the map is currently visible, otherwise show the map
				boolean isShowList = mMapView.getVisibility() == View.VISIBLE;
				showCareList(isShowList);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		mMapLocationCenterMode = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		mMapLocationCenterMode = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void finish() {
		// Back navigation first returns from the map to the list; the activity only closes when
		// the list is already showing.
		if (mMapView.getVisibility() == View.VISIBLE) {
			showCareList(true);
		} else {
			super.finish();
		}
	}

	/**
	 * The toolbar icon always shows the other view: the map icon while the list is up, the list
	 * icon while the map is up. Showing the map sets mFirstLocation again so the next fix requests
	 * page 1.
	 */
	public void showCareList(boolean isShowList) {
		if (isShowList) {
			mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_map, 0, 0, 0);
			mMapView.setVisibility(View.GONE);
			mIbMyLocation.setVisibility(View.GONE);
			FragmentUtils.addFragment(getSupportFragmentManager(), mFragment, R.id.fragment_container);
		} else {
			mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_list, 0, 0, 0);
			mMapView.setVisibility(View.VISIBLE);
			mIbMyLocation.setVisibility(View.VISIBLE);
			FragmentUtils.removeFragment(mFragment);
			mFirstLocation = true;
		}
	}

	public void requestPartner(final int pageNum) {
		LoadingDialog.showDialog(this);

		Map<String, Object> requestParam = new HashMap<>();
		requestParam.put("pageNum", pageNum);
		requestParam.put("longitude", mCare.getLongitude());
		requestParam.put("latitude", mCare.getLatitude());
		requestParam.put("branchType", mCare.getBranchType());
		// areaCode is left out of the form when it is null or empty.
		if (!TextUtils.isEmpty(mCare.getAreaCode())) {
			requestParam.put("areaCode", mCare.getAreaCode());
		}
		FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_PARTNER, requestParam);

		RetrofitClient.getInstance(this)
				.createBaseApi()
				.apiPartner(requestBody)
				.enqueue(new BaseCallback<BaseStatus<PartnerData>>(this) {

					@Override
					public void onSuccess(BaseStatus<PartnerData> response) {
						super.onSuccess(response);
						List<PartnerRows> rows = response.getData().getRows();
						// Page 1 starts a new list, so a refresh drops rows from earlier pages;
						// later pages append to the rows already held.
						if (pageNum == 1) {
							mPartnerRowsList = new ArrayList<>();
						}
						mPartnerRowsList.addAll(rows);
						setPoiOverlay(convertToPoiItem(mPartnerRowsList));
						// The map overlay holds every row the list shows, page 1 first, keeping
						// marker positions and list positions aligned.
						mFragment.notifyDataChange(pageNum, rows);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mFragment.cancelRefreshing();
					}
				});
	}

	public Care getCare() {
		return mCare;
	}

	private void doSearchQuery(LatLonPoint latLonPoint) {
		// Each search restarts at page 0 and replaces mQuery, which PoiSearchListener compares
		// against to drop results of older searches.
		mCurrentPage = 0;
		mQuery = new PoiSearch.Query("停车场", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
		mQuery.setPageNum(mCurrentPage);// 设置查第一页
		mPoiSearch = new PoiSearch(this, mQuery);
		mPoiSearch.setOnPoiSearchListener(new PoiSearchListener());
		// 设置搜索区域为以latLonPoint点为圆心，其周围5000米范围
		mPoiSearch.setBound(
				new PoiSearch.SearchBound(latLonPoint, POI_RADIUS, true));
		mPoiSearch.searchPOIAsyn();// 异步搜索
	}

	private void resetLastMarker() {
		// The marker's position in the current overlay selects its normal icon; mPoiOverlay must
		// be non-null and still hold the marker.
		int index = mPoiOverlay.getPoiIndex(mLastMarker);
		mLastMarker.setIcon(mPoiOverlay.getBitmapDescriptor(index));
		mLastMarker = null;
	}

	/**
	 * The position indexes the overlay, which holds the same rows in the same order as the partner
	 * list, so list position 2 highlights the third marker.
	 */
	public void setMarkerSelected(int position) {
		PoiItem poiItem = mPoiOverlay.getPoiItem(position);
		mLastMarker = mPoiOverlay.getMarker(position);
		mLastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_location_current)));
		showBottomDialog(poiItem);
	}

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		// Builds one line per suggested city with its name, city code and ad code, all shown in a
		// single toast.
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastGD.show(this, infomation);
	}

	private void showBottomDialog(PoiItem poiItem) {
		final BaseDialog baseDialog = new BaseDialog();
		View view = getLayoutInflater().inflate(R.layout.item_care, null);
		TextView tvAddressTitle = $(view, R.id.tv_address_title);
		TextView tvType = $(view, R.id.tv_type);
		TextView tvAddressDistance = $(view, R.id.tv_address_distance);
		TextView tvAddressDetail = $(view, R.id.tv_address_detail);
		TextView tvNavi = $(view, R.id.tv_navi);
		TextView tvPhone = $(view, R.id.tv_phone);
		baseDialog.setWindowGravity(Gravity.BOTTOM);
		baseDialog.setContainer(view);
		// Dismissing the dialog in any way restores the highlighted marker's icon.
		baseDialog.setDismissListener(new DismissListener());
		baseDialog.show(getSupportFragmentManager(), "onMarkerClick");
		// The views belong to the inflated layout already set as the container, so filling them
		// after show still updates the dialog.
		tvAddressTitle.setText(poiItem.getTitle());
		tvType.setText(poiItem.getTypeDes());
		tvAddressDetail.setText(poiItem.getSnippet());
		// Distance is shown as the raw number, with no unit formatting.
		tvAddressDistance.setText(String.valueOf(poiItem.getDistance()));
		tvNavi.setOnClickListener(new NaviClickListener(baseDialog, MapUtils.convertToLatLng(poiItem.getLatLonPoint
				())));
		tvPhone.setOnClickListener(new PhoneClickListener(baseDialog, poiItem.getTel()));
	}

	private List<PoiItem> convertToPoiItem(List<PartnerRows> rows) {
		List<PoiItem> poiItemList = new ArrayList<>();
		int i = 0;
		for (PartnerRows row : rows) {
			// The POI id is just the row position in the list (0, 1, 2...).
			String poiId = String.valueOf(i++);
			LatLonPoint latLng = new LatLonPoint(row.getLatitude(), row.getLongitude());
			PoiItem poiItem = new PoiItem(poiId, latLng, row.getName(), row.getAddress());
			poiItem.setDistance(row.getDistance());
			poiItem.setTel(row.getMobile());
			// branchType is 1-based into CareFragment.mTypeList: type 3 maps to index 2, while 0
			// or a negative type falls back to index 1.
			int typeIndex = row.getBranchType() > 0 ? row.getBranchType() - 1 : 1;
			poiItem.setTypeDes(CareFragment.mTypeList.get(typeIndex));
			poiItemList.add(poiItem);
		}
		return poiItemList;
	}

	public void setPoiOverlay(List<PoiItem> poiItems) {
		mPoiItemList = poiItems;
		// A null or empty list keeps the current markers and selection unchanged.
		if (mPoiItemList != null && mPoiItemList.size() > 0) {
			// The highlight is reset before the old overlay is removed, because resetLastMarker
			// looks the marker up in that overlay.
			if (mLastMarker != null) {
				resetLastMarker();
			}
			if (mPoiOverlay != null) {
				mPoiOverlay.removeFromMap();
			}
			// Clearing the map removes any remaining overlays before the new markers are added.
			mAMap.clear();
			mPoiOverlay = new PoiOverlay(mAMap, mPoiItemList);
			mPoiOverlay.addToMap();
			mPoiOverlay.zoomToSpan();
			// Once the camera has been fitted to the markers, center mode is switched off.
			mMapLocationCenterMode = false;
		}
	}

	/**
	 * Marker点的点击监听
	 */
	private class MarkerClickListener implements AMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Markers carrying no object only clear the current highlight.
			if (marker.getObject() != null) {
				try {
					// A non-PoiItem object throws here and is caught below before mLastMarker
					// changes, so the selection stays as it was.
					PoiItem poiItem = (PoiItem) marker.getObject();
					if (mLastMarker == null) {
						mLastMarker = marker;
					} else {
						// 将之前被点击的marker置为原来的状态
						resetLastMarker();
						mLastMarker = marker;
					}
					mLastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_location_current)));
					showBottomDialog(poiItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mLastMarker != null) {
				resetLastMarker();
			}
			// Returning true consumes the tap in every branch.
			return true;
		}
	}

	/**
	 * 监听自定义定位小蓝点的位置发生改变
	 */
	private class MyLocationChangeListener implements AMap.OnMyLocationChangeListener {
		@Override // 定位回调监听
		public void onMyLocationChange(Location location) {
			if (location != null) {
				LogUtils.LOGE("amap", "onMyLocationChange" + " 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
				// Each fix updates the coordinates in mCare that later partner requests send.
				mPeopleLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				mCare.setLatitude(mPeopleLatLng.latitude);
				mCare.setLongitude(mPeopleLatLng.longitude);
				boolean mapLocationCenterMode = mMapLocationCenterMode;
				// Only the first callback after the map is shown requests page 1; a failed fix
				// below still triggers it, with whatever coordinates mCare already holds.
				if (mFirstLocation) {
					requestPartner(1);
				}
				mFirstLocation = false;
				Bundle bundle = location.getExtras();
				if (bundle != null) {
					int errorCode = bundle.getInt("errorCode");
					String errorInfo = bundle.getString("errorInfo");
					// 定位类型，可能为GPS WIFI等
					int locationType = bundle.getInt("locationType");
					LogUtils.LOGE("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
				} else {
					LogUtils.LOGE("amap", "定位信息， bundle is null ");
				}
			} else {
				LogUtils.LOGE("amap", "定位失败");
				if (mFirstLocation) {
					requestPartner(1);
				}
				mFirstLocation = false;
			}
		}
	}

	/**
	 * 监听地图触屏事件
	 */
	private class MapTouchListener implements AMap.OnMapTouchListener {
		@Override
		public void onTouch(MotionEvent motionEvent) {
			// Any touch ends center mode.
			mMapLocationCenterMode = false;
		}
	}

	/**
	 * PoiSearch返回结果
	 */
	private class PoiSearchListener implements PoiSearch.OnPoiSearchListener {
		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// Only result code 1000 is handled as a completed search; any other code goes to the
			// error toast.
			if (rCode == 1000) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Results for an older query are ignored, since mQuery is replaced on every
					// search.
					if (result.getQuery().equals(mQuery)) {// 是否是同一条
						mPoiResult = result;
						mPoiItemList = mPoiResult.getPois();// 取得第一页的poiitem数据
						List<SuggestionCity> suggestionCities = mPoiResult
								.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
						// Same rebuild order as setPoiOverlay: reset the highlight, remove the old
						// overlay, clear, then add and fit the new markers.
						if (mPoiItemList != null && mPoiItemList.size() > 0) {
							if (mLastMarker != null) {
								resetLastMarker();
							}
							if (mPoiOverlay != null) {
								mPoiOverlay.removeFromMap();
							}
							mAMap.clear();
							mPoiOverlay = new PoiOverlay(mAMap, mPoiItemList);
							mPoiOverlay.addToMap();
							mPoiOverlay.zoomToSpan();
							mMapLocationCenterMode = false;
						} else if (suggestionCities != null
								&& suggestionCities.size() > 0) {
							showSuggestCity(suggestionCities);
						} else {
							ToastGD.show(CareActivity.this, R.string.no_result);
						}
					}
				} else {
					ToastGD.show(CareActivity.this, R.string.no_result);
				}
			} else {
				ToastGD.showerror(App.Ct(), rCode);
			}
		}

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int i) {
		}
	}

	private class NaviClickListener implements View.OnClickListener {
		private BaseDialog mDialog;
		private LatLng mLatLng;

		public NaviClickListener(BaseDialog dialog, LatLng latLng) {
			mDialog = dialog;
			mLatLng = latLng;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first runs DismissListener, so the marker icon is restored before
			// navigation starts.
			mDialog.dismiss();
			MapUtils.openAMapNavi(CareActivity.this, mLatLng);
		}
	}

	private class PhoneClickListener implements View.OnClickListener {
		private BaseDialog mDialog;
		private String mPhone;

		public PhoneClickListener(BaseDialog dialog, String phone) {
			mDialog = dialog;
			mPhone = phone;
		}

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
			startActivity(intent);
		}
	}

	private class DismissListener implements BaseDialog.OnDialogDismissListener {
		@Override
		public void onDismiss() {
			// Guarded because resetLastMarker requires a selected marker, and an overlay rebuild
			// may already have cleared it.
			if (mLastMarker != null) {
				resetLastMarker();
			}
		}
	}
}
