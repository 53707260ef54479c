/*
 * Lists parking places found by the host ParkActivity, which runs the search itself. getDataList
 * asks the activity to search a page; the activity sends results back through notifyDataChange and
 * stops the spinner through cancelRefreshing. Look returns to the previous screen and selects that
 * place's marker there; navigation opens AMap with the place's coordinates.
 */
package com.weltetia.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.ParkActivity;
import com.weltetia.mobile.adapter.ParkRecyclerViewAdapter;
import com.weltetia.mobile.util.MapUtils;
import com.weltetia.mobile.view.CardRecyclerViewItemDecoration;

import java.util.List;

public class ParkFragment extends BaseListFragment<ParkRecyclerViewAdapter>
        implements ParkRecyclerViewAdapter.OnClickLookListener, ParkRecyclerViewAdapter.OnClickNaviListener {

    /**
     * Set in initView by a cast, so the fragment must be hosted by ParkActivity or initView throws
     * ClassCastException.
     */
    private ParkActivity mActivity;

    public ParkFragment() {

    }

    public static ParkFragment getInstance() {
        return new ParkFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mActivity = (ParkActivity) getActivity();

        // Registers look and navigation handlers only; item taps are not listened for.
        mAdapter = new ParkRecyclerViewAdapter();
        mAdapter.setLookListener(this);
        mAdapter.setNaviListener(this);
        mRecyclerView.addItemDecoration(new CardRecyclerViewItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mTvEmptyView.setText(R.string.tv_empty_park);
        mRecyclerView.setEnabled(false);

        getDataList(1);
    }

    @Override
    protected void getDataList(final int pageNum) {
        // 获取地址数据
        mActivity.doSearchQuery(pageNum);
    }

    /**
     * Replace or append is decided by the inherited mCurrentPage, not by an argument, so the base
     * class's page counter must match the page just searched. A null list changes no items but
     * still updates the empty view.
     */
    public void notifyDataChange(List<PoiItem> dataList) {
        // mAdapter is null until initView runs, so results that come back before the view exists
        // are dropped.
        if (mAdapter != null) {
            if (dataList != null) {

                // A new result set jumps to the top so it starts at its first item; a next page is
                // appended in place.
                if (mCurrentPage == 1) {
                    mRecyclerView.scrollToPosition(0);
                    mAdapter.getDataList().clear();
                }

                mAdapter.getDataList().addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }
            emtpyView();
        }
    }

    public void cancelRefreshing() {
        // Lets the activity stop the spinner, since this fragment gets no completion callback of
        // its own. The list may not be shown yet when the map's search comes back.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClickLook(int position) {
        // 回退到上一个页面后，选中指定位置的标记
        mActivity.onBackPressed();
        // The order matters: the back press returns to the map first, then the marker of the same
        // position is selected there.
        mActivity.setMarkerSelected(position);
    }

    @Override
    public void onClickNavi(int position, PoiItem item) {
        // 调用高德导航
        MapUtils.openAMapNavi(getActivity(), MapUtils.convertToLatLng(item.getLatLonPoint()));
    }
}
