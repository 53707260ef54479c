/*
 * Shows the service partners for the host CareActivity, with a filter by province, city and
 * district and another by partner type. The fragment never sends a request: getDataList hands the
 * page to CareActivity.requestPartner, and the activity pushes rows back through notifyDataChange
 * and stops the spinner through cancelRefreshing. A picker choice is written into the Care object
 * that getCare returns, and then onRefresh is called. The region data for the three-level picker
 * is parsed into mCityParseHelper by a background task started from initView.
 */
package com.weltetia.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.CareActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.CareRecyclerViewAdapter;
import com.weltetia.mobile.bean.Care;
import com.weltetia.mobile.bean.CityBean;
import com.weltetia.mobile.bean.DistrictBean;
import com.weltetia.mobile.bean.PartnerRows;
import com.weltetia.mobile.bean.ProvinceBean;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.util.CityParseHelper;
import com.weltetia.mobile.util.MapUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the navigation, phone and row callbacks from the adapter, as well as clicks on the
 * filter labels.
 */
public class CareFragment extends BaseListFragment<CareRecyclerViewAdapter> implements View.OnClickListener,
        CareRecyclerViewAdapter.OnNaviListener<PartnerRows>, CareRecyclerViewAdapter.OnPhoneListener<String>, BaseRecyclerViewAdapter.OnItemClickListener<PartnerRows> {

    /**
     * Read once from resources, through App.Ct(), when the class loads. A picker index i on this
     * list is stored as branch type i + 1.
     */
    public static List<String> mTypeList = Arrays.asList(App.Ct().getResources().getStringArray(R.array.care_type));

    private TextView mTvProvice;
    private TextView mTvCity;
    private TextView mTvDistrict;
    private TextView mTvType;
    /**
     * Stays null until initView runs, and the two methods the activity calls return early while it
     * is null.
     */
    private CareActivity mCareActivity;

    /**
     * Filled in the background by LoadingCityAsyncTask and read by the city picker and
     * CityPickerSelectListener.
     */
    private CityParseHelper mCityParseHelper = new CityParseHelper();

    /* ************************************************************************************************ */
    public static CareFragment getInstance() {
        return new CareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care, container, false);
        initView(view);
        return view;
    }

    /* ************************************************************************************************ */
    @Override
    public void initView(View view) {
        super.initView(view);
        // The host must be a CareActivity, or this cast throws.
        mCareActivity = (CareActivity) getActivity();

        new LoadingCityAsyncTask(this).execute();

        mTvProvice = $(view, R.id.tv_provice);
        mTvCity = $(view, R.id.tv_city);
        mTvDistrict = $(view, R.id.tv_district);
        mTvType = $(view, R.id.tv_type);
        mAdapter = new CareRecyclerViewAdapter();

        //init event
        mTvProvice.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTvDistrict.setOnClickListener(this);
        // The label starts on the second type name. The Care object's branch type is not set here.
        mTvType.setText(mTypeList.get(1));
        mTvType.setOnClickListener(this);
        mAdapter.setOnNaviListener(this);
        mAdapter.setOnPhoneListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(mDecoration);
        mTvEmptyView.setText(R.string.tv_empty_care);

        // When mFirstLocation is true, no request is made from here.
        if (!mCareActivity.mFirstLocation) {
            getDataList(1);
        }
    }

    @Override
    protected void getDataList(int pageNum) {
        // Delegates to the activity, and the rows arrive later through notifyDataChange.
        mCareActivity.requestPartner(pageNum);
    }

    /* ************************************************************************************************ */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
            case R.id.tv_district:
            // All three address labels open the same three-level picker.
            case R.id.tv_provice: {
                PickerDialog.showCityPickerDialog(getActivity(), mCityParseHelper, new CityPickerSelectListener());
                break;
            }
            case R.id.tv_type: {
                PickerDialog.showCustomDialog(getActivity(), getString(R.string.dialog_title_care_type), mTypeList, null, null, new TypePickerSelectListener());
                break;
            }
        }
    }

    /* ************************************************************************************************ */
    public void notifyDataChange(int pageNum, List<PartnerRows> dataList) {
        if (mCareActivity == null) return;
        // Page 1 replaces the rows and scrolls to the top; later pages are appended in place.
        if (pageNum == 1) {
            mRecyclerView.scrollToPosition(0);
            mAdapter.getDataList().clear();
        }
        mAdapter.getDataList().addAll(dataList);
        mAdapter.notifyDataSetChanged();
        // Runs after the adapter is notified, so the empty view matches the new row count.
        emtpyView();
    }

    public void cancelRefreshing() {
        if (mCareActivity == null) return;
        mRefreshLayout.setRefreshing(false);
    }

    /* ************************************************************************************************ */
    private void setAddress(Care care) {
        // Fills the three labels from the Care fields that CityPickerSelectListener has just set.
        mTvProvice.setText(care.getProvince());
        mTvCity.setText(care.getCity());
        mTvDistrict.setText(care.getCounty());
    }

    private Care getCare() {
        return mCareActivity.getCare();
    }

    /* ************************************************************************************************ */
    @Override
    public void onNaviClick(View view, int pos, PartnerRows partnerRows) {
        LatLng latLng = new LatLng(partnerRows.getLatitude(), partnerRows.getLongitude());
        MapUtils.openAMapNavi(getActivity(), latLng);
    }

    @Override
    public void onPhoneClick(View view, int pos, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int pos, PartnerRows partnerRows) {
        // Hides the list and selects the map marker at the same position as the tapped row.
        mCareActivity.showCareList(false);
        mCareActivity.setMarkerSelected(pos);
    }

    private class CityPickerSelectListener implements OnOptionsSelectListener {
        @Override
        public void onOptionsSelect(int options1Pos, int options2Pos, int options3Pos, View v) {
            // options1Pos picks the province, options2Pos the city within it, and options3Pos the
            // district within that city. For example, 0, 2, 1 gives the first province, its third
            // city and that city's second district.
            ProvinceBean provinceBean = mCityParseHelper.getProvinceBeanArrayList().get(options1Pos);
            CityBean cityBean = mCityParseHelper.getCityBeanArrayList().get(options1Pos).get(options2Pos);
            DistrictBean districtBean = mCityParseHelper.getDistrictBeanArrayList().get(options1Pos).get(options2Pos).get(options3Pos);

            // The area code is taken from the district's id, and the names fill the three address
            // fields.
            getCare().setAreaCode(districtBean.getId());
            getCare().setProvince(provinceBean.getName());
            getCare().setCity(cityBean.getName());
            getCare().setCounty(districtBean.getName());
            setAddress(getCare());

            // Triggers the base refresh so the list is requested again with the new area.
            onRefresh();
        }
    }

    private class TypePickerSelectListener implements OnOptionsSelectListener {
        @Override
        public void onOptionsSelect(int options1Pos, int options2Pos, int options3Pos, View v) {
            // For example, picking the first entry, index 0, stores branch type 1 and shows
            // mTypeList.get(0).
            getCare().setBranchType(options1Pos + 1);
            mTvType.setText(mTypeList.get(options1Pos));
            onRefresh();
        }
    }


    /* ************************************************************************************************ */
    private static class LoadingCityAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so the running task does not keep a closed fragment in memory.
         */
        private WeakReference<CareFragment> mWeakReference;

        public LoadingCityAsyncTask(CareFragment careFragment) {
            mWeakReference = new WeakReference<>(careFragment);
        }

        /**
         * Nothing is read once the screen is gone.
         */
        @Override
        protected Void doInBackground(Void... params) {
            CareFragment fragment = mWeakReference.get();
            Context context = fragment == null ? null : fragment.getActivity();
            if (context != null) {
                // Runs on the background thread and fills the lists the picker reads.
                fragment.mCityParseHelper.initData(context);
            }
            return null;
        }
    }
}
