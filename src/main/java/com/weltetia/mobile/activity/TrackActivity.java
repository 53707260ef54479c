/*
 * Shows a vehicle's driving track for a date or date range on an AMap map, and can replay it with
 * a moving car marker. The dates and a list of Analysis days come in through the launching intent
 * or a calendar result. initData reads them, sets the date label and arrows, and calls
 * requestTrack for the stored VIN. On success the Track rows replace mTrackList and are drawn as a
 * polyline, and startMove reads the same rows again to drive a SmoothMoveMarker. The left and
 * right arrows step mDataIndex through the Analysis list, and the play button's tag says whether a
 * replay is running.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Analysis;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Rows;
import com.weltetia.mobile.bean.Track;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

public class TrackActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private UiSettings mUiSettings;
    private MyLocationStyle mMyLocationStyle;

    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean mMapLocationCenterMode = true;
    /**
     * Latest own position, written by MyLocationChangeListener on each fix.
     */
    private LatLng mPeopleLatLng;

    private AMap mAMap;
    private ImageButton mIbMyLocation;
    private TextView mTvData;
    private ImageButton mIbRight, mIbLedt, mIbTrackPlay;
    /**
     * Days the arrows step through. If it is null or empty, both arrows are hidden.
     */
    private ArrayList<Analysis> mAnalysisList;
    /**
     * Position in mAnalysisList of the day shown. clickNext keeps it between 0 and size - 1.
     */
    private int mDataIndex;
    /**
     * Rows from the last successful track request. The polyline and the replay both take their
     * points from here.
     */
    private List<Track> mTrackList;
    /**
     * Non-null only after a request returned at least one row, so startMove can rely on mTrackList
     * having a first point.
     */
    private Polyline mPolyline;
    /**
     * Created by startMove and kept while paused, so that clickPlay can resume the same marker.
     */
    private SmoothMoveMarker mMoveMarker;
    /**
     * title and snippet live inside mInfoWindowLayout, which getInfoWindowView builds once. The
     * move listener writes the remaining distance into title.
     */
    private TextView title;
    private TextView snippet;
    private LinearLayout mInfoWindowLayout;
    /**
     * Both callbacks return the same cached view. The car marker's info window is therefore always
     * the one layout whose title the replay updates.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        // initMap runs after setContentView because it looks up the map view in that layout.
        initMap(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state, so the bundle is passed on to it here and handed back
        // to mMapView.onCreate when the activity is re-created.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 历史记录
        if (resultCode == RESULT_OK && requestCode == C.REQUEST_SELECT_DATE) {
            // The calendar result carries the same extras as the launching intent, so the chosen
            // dates and days replace the current ones.
            initData(data);
        }
    }

    @Override
    protected void initView() {
        mIbMyLocation = $(R.id.ib_my_location);
        mTvData = $(R.id.tv_data);
        mIbRight = $(R.id.ib_data_right);
        mIbLedt = $(R.id.ib_data_left);
        mIbTrackPlay = $(R.id.ib_track_play);

        mIbMyLocation.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
        mIbLedt.setOnClickListener(this);
        mIbTrackPlay.setOnClickListener(this);
        // The tag is a Boolean that says whether a replay is running. onClick casts it back, so it
        // must be set before the first click.
        mIbTrackPlay.setTag(false);

        initData(getIntent());
    }

    private void initData(Intent data) {
        // Missing extras give a null list, index 0 and dates of 0.
        mAnalysisList = (ArrayList<Analysis>) data.getSerializableExtra(C.EXTRA_ANALYSIS_LIST);
        mDataIndex = data.getIntExtra(C.EXTRA_ANALYSIS_DATE_INDEX, 0);
        long dateStart = data.getLongExtra(C.EXTRA_ANALYSIS_DATE_START, 0);
        long dateEnd = data.getLongExtra(C.EXTRA_ANALYSIS_DATE_END, 0);
        // Without an end date, the range collapses to the start day.
        if (dateEnd == 0) dateEnd = dateStart;
        String dateStartStr = DateUtils.objectToString(dateStart, DateUtils.DATE_FORMAT_TYPE1);
        String dateEndStr = DateUtils.objectToString(dateEnd, DateUtils.DATE_FORMAT_TYPE1);
        if (TextUtils.isEmpty(dateEndStr)) dateEndStr = dateStartStr;

        if (mAnalysisList == null || mAnalysisList.size() == 0) {
            mIbRight.setVisibility(View.INVISIBLE);
            mIbLedt.setVisibility(View.INVISIBLE);
        } else {
            mIbRight.setVisibility(View.VISIBLE);
            mIbLedt.setVisibility(View.VISIBLE);
        }
        // For example, a start and end on the same calendar day format to equal strings, so only
        // one date is shown. Otherwise the label reads "start 至 end".
        boolean isSingleDay = dateStartStr.equals(dateEndStr);
        mTvData.setText(isSingleDay ? dateStartStr : dateStartStr + " 至 " + dateEndStr);

        // Overrides the visibility set just above, according to where mDataIndex sits in the list.
        dateArrowShow(mDataIndex);
        // 获取行车轨迹
        requestTrack(PrefUtils.getVin(), dateStartStr, dateEndStr);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // The toolbar menu view is shown with a calendar icon and gets this activity as its click
        // listener.
        mTvToolbarMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_calendar, 0, 0, 0);
        mTvToolbarMenu.setVisibility(View.VISIBLE);
        mTvToolbarMenu.setOnClickListener(this);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView = $(R.id.map);
        // The MapView must receive the activity's lifecycle calls: onCreate here, and onResume,
        // onPause, onDestroy and onSaveInstanceState further down.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();

        // 开启定位
        mAMap.setMyLocationEnabled(true);
        // Own-location updates only log the fix and store mPeopleLatLng. They do not move the
        // camera.
        mAMap.setOnMyLocationChangeListener(new MyLocationChangeListener());

        mMyLocationStyle = new MyLocationStyle();
        // 设置连续定位
        mMyLocationStyle.myLocationType(6);
        // 设置连续定位的间隔2秒
        mMyLocationStyle.interval(2000);
        mMyLocationStyle.showMyLocation(true);
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_current));
        // 设置定位蓝点的Style
        // 设置定位蓝点的精度圈的边框颜色的方法。
        mMyLocationStyle.strokeColor(Color.TRANSPARENT);
        // 设置定位蓝点精度圈的填充颜色的方法。
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);

        mAMap.setMyLocationStyle(mMyLocationStyle);
        mUiSettings = mAMap.getUiSettings();
        // Both the zoom buttons and the built-in location button of the map are hidden.
        mUiSettings.setZoomControlsEnabled(false);

        mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 历史记录
            case R.id.tv_menu:
                clickCalendar();
                break;
            case R.id.ib_data_left:
                // Left steps to the previous list entry, right to the next.
                clickNext(true);
                break;
            case R.id.ib_data_right:
                clickNext(false);
                break;
            case R.id.ib_track_play:
                // The tag holds the current playing state, and clickPlay toggles from it.
                clickPlay((boolean) mIbTrackPlay.getTag());
                break;
        }
    }

    private void clickCalendar() {
        startActivityForResult(new Intent(this, CalendarActivity.class), C.REQUEST_SELECT_DATE);
    }

    /**
     * The replay is paused and the play button reset to its stopped state before switching days.
     * At either end of the list the index stays put and nothing is requested. A day with no value
     * clears the map without a request.
     */
    private void clickNext(boolean left) {
        pauseMove();
        mIbTrackPlay.setTag(false);
        mIbTrackPlay.setImageResource(R.drawable.ic_track_play);

        Analysis analysis = null;
        if (left) {
            if (mDataIndex != 0) {
                analysis = mAnalysisList.get(--mDataIndex);
            }
        } else {
            // For example, with three days and mDataIndex at 2, size here is 2, so stepping right
            // does nothing.
            int size = mAnalysisList.size() - 1;
            if (mDataIndex != size) {
                analysis = mAnalysisList.get(++mDataIndex);
            }
        }

        dateArrowShow(mDataIndex);

        if (analysis != null) {
            // Only a single day is requested, even if the intent asked for a range.
            String dateStr = DateUtils.objectToString(analysis.getDay(), DateUtils.DATE_FORMAT_TYPE1);
            mTvData.setText(dateStr);
            if (analysis.getDayValue() > 0) {
                requestTrack(PrefUtils.getVin(), dateStr, dateStr);
            } else {
                removeTrack();
            }
        }
    }

    /**
     * playing is the tag value before the click. A resume reuses the existing marker only once it
     * has moved past its first point; otherwise startMove builds a new one. The tag and icon are
     * then flipped, so the button shows play while paused and pause while running.
     */
    private void clickPlay(boolean playing) {
        if (playing) {
            pauseMove();
        } else {
            if (mMoveMarker != null && mMoveMarker.getIndex() > 0) {
                mMoveMarker.startSmoothMove();
            } else {
                startMove();
            }
        }
        mIbTrackPlay.setTag(!playing);
        mIbTrackPlay.setImageResource(playing ? R.drawable.ic_track_play : R.drawable.ic_track_pause);
    }

    /**
     * Shows only the arrows that can move: index 0 hides left, and the last index hides right.
     * With a single entry the first branch applies, so right stays visible, and clickNext then
     * finds no next entry.
     */
    private void dateArrowShow(int index) {
        if (mAnalysisList == null || mAnalysisList.size() == 0) {
            mIbLedt.setVisibility(View.INVISIBLE);
            mIbRight.setVisibility(View.INVISIBLE);
        } else if (index == 0) {
            mIbLedt.setVisibility(View.INVISIBLE);
            mIbRight.setVisibility(View.VISIBLE);
        } else if (index == mAnalysisList.size() - 1) {
            mIbLedt.setVisibility(View.VISIBLE);
            mIbRight.setVisibility(View.INVISIBLE);
        } else {
            mIbLedt.setVisibility(View.VISIBLE);
            mIbRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();// 重新绘制
        mMapLocationCenterMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();// 暂停地图绘制
        mMapLocationCenterMode = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Clears both overlays and nulls the fields. Until a new track is drawn, clickPlay goes to
     * startMove, which shows the toast and returns.
     */
    public void removeTrack() {
        if (mMoveMarker != null) {
            mMoveMarker.removeMarker();
            mMoveMarker = null;
        }
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * Stops the marker but keeps it at its position, which clickPlay uses to resume.
     */
    public void pauseMove() {
        if (mMoveMarker != null) {
            mMoveMarker.stopMove();
        }
    }

    public void startMove() {
        // A drawn polyline implies mTrackList has at least one row, so points.get(0) below has an
        // element.
        if (mPolyline == null) {
            ToastUtil.showCustomLong(this, "请先设置路线");
            return;
        }
        // readLatLngs returns a new list, so the set and subList below change only this copy, not
        // mTrackList or the polyline.
        List<LatLng> points = readLatLngs();
        mMoveMarker = new SmoothMoveMarker(mAMap);
        // 设置滑动的图标
        mMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));

        LatLng drivePoint = points.get(0);
        // The returned pair holds an index into points and a position. The entry at that index is
        // overwritten with drivePoint, and only the points from there to the end are replayed.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        List<LatLng> subList = points.subList(pair.first, points.size());
        // 设置滑动的轨迹坐标点
        mMoveMarker.setPoints(subList);

        // 设置滑动的总时间
        mMoveMarker.setTotalDuration(40);

        // The adapter is set before showInfoWindow, so the car marker's window is the shared
        // layout.
        mAMap.setInfoWindowAdapter(infoWindowAdapter);
        Marker carMarker = mMoveMarker.getMarker();
        carMarker.showInfoWindow();
        // 设置通过移动时收到每段移动的时间和距离
        mMoveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double distance) {
                // The text update is posted with runOnUiThread so the TextView is only changed on
                // the main thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Both exist once getInfoWindowView has run for the shown info window.
                        if (mInfoWindowLayout != null && title != null) {
                            title.setText("距离终点还有： " + (int) distance + "米");
                        }
                    }
                });
            }
        });
        mMoveMarker.startSmoothMove();
    }

    /**
     * Includes every point of the list. A null list adds no points.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < (latLngList == null ? 0 : latLngList.size()); i++) {
            b.include(latLngList.get(i));
        }
        return b.build();
    }

    /**
     * Builds the layout on the first call and returns the same instance after that. title and
     * snippet are kept as fields so the replay can update them later.
     */
    private View getInfoWindowView(Marker marker) {
        if (mInfoWindowLayout == null) {
            mInfoWindowLayout = new LinearLayout(this);
            mInfoWindowLayout.setOrientation(LinearLayout.VERTICAL);

            title = new TextView(this);
            snippet = new TextView(this);
            title.setTextColor(Color.BLACK);
            snippet.setTextColor(Color.BLACK);

            mInfoWindowLayout.setBackgroundResource(R.drawable.infowindow_bg);
            mInfoWindowLayout.addView(title);
            mInfoWindowLayout.addView(snippet);
        }
        return mInfoWindowLayout;
    }

    /**
     * Draws mTrackList as a textured gradient polyline of width 18 and keeps it in mPolyline.
     */
    private void addPolylineInPlayGround() {
        List<LatLng> list = readLatLngs();
        List<Integer> colorList = new ArrayList<>();
        List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();

        int[] colors = {Color.argb(255, 0, 255, 0), Color.argb(255, 255, 255, 0), Color.argb(255, 255, 0, 0)};
        BitmapDescriptor redTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
        List<BitmapDescriptor> textureList = new ArrayList<>();
        textureList.add(redTexture);
        List<Integer> texIndexList = new ArrayList<>();
        texIndexList.add(0);// 对应上面的第0个纹理
        texIndexList.add(1);
        texIndexList.add(2);

        Random random = new Random();
        for (int i = 0; i < list.size(); i++) {
            colorList.add(colors[random.nextInt(3)]);
            bitmapDescriptors.add(textureList.get(0));
        }
        mPolyline = mAMap.addPolyline((new PolylineOptions())
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                .addAll(list)
                .useGradient(true)
                .width(18));

        LatLngBounds latLngBounds = getLatLngBounds(list);
        // Animates the camera to fit every track point, with 100 pixels of padding.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
    }

    /**
     * Converts each Track row to a LatLng, in list order, and returns a new list on every call.
     * mTrackList must already be set, which holds once a track request has succeeded.
     */
    private List<LatLng> readLatLngs() {
        List<LatLng> points = new ArrayList<>();
        for (Track track : mTrackList) {
            points.add(new LatLng(track.getLatitude(), track.getLongitude()));
        }
        return points;
    }

    /**
     * Logs each own-location fix and stores it. The extras carry the AMap error code, error
     * message and location type.
     */
    private class MyLocationChangeListener implements AMap.OnMyLocationChangeListener {

        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                LogUtils.LOGE("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
                mPeopleLatLng = new LatLng(location.getLatitude(), location.getLongitude());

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
            }
        }
    }

    /**
     * The dates are the strings formatted with DATE_FORMAT_TYPE1. The earlier track and replay
     * marker are removed first; the polyline is drawn only when rows come back.
     */
    private void requestTrack(String vin, String startDate, String endDate) {
        LoadingDialog.showDialog(TrackActivity.this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("vin", vin);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        // HttpCfg builds the form body for API_TRACK from the VIN and the two date strings.
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_TRACK, map);

        RetrofitClient.getInstance(this).createBaseApi().apiTrack(body).enqueue(new BaseCallback<BaseStatus<Rows<Track>>>(this) {
            @Override
            public void onSuccess(BaseStatus<Rows<Track>> response) {
                // BaseCallback's own success handling runs first, before the map is touched.
                super.onSuccess(response);
                removeTrack();
                mTrackList = response.getData().getRows();
                // An empty row list leaves the map clear and mTrackList empty, so a later play
                // press only shows the toast.
                if (mTrackList.size() > 0) {
                    addPolylineInPlayGround();
                }
            }
        });
    }
}
