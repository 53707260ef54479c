/*
 * Fills a list with the like entries held by the hosting DynamicDetailActivity, without any
 * request of its own. onCreate caches the activity, then onCreateView builds the base list and
 * runs initView, which turns off pull-to-refresh and the base scroll listener and loads the rows
 * once. The activity must already hold its detail data by then, or the list stays empty until
 * getDataList runs again.
 */
package com.weltetia.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.mobile.activity.DynamicDetailActivity;
import com.weltetia.mobile.adapter.PraiseRecyclerViewAdapter;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

public class PraiseFragment extends BaseListFragment<PraiseRecyclerViewAdapter> implements LazyFragmentPagerAdapter.Laziable {

    private DynamicDetailActivity mActivity;

    public static PraiseFragment getInstance() {
        return new PraiseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a DynamicDetailActivity, and doing it in onCreate
        // ensures mActivity is set before initView loads the rows.
        mActivity = (DynamicDetailActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAdapter = new PraiseRecyclerViewAdapter();
        mRefreshLayout.setEnabled(false);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        // Removing the icon and text makes the empty view show nothing when there are no likes.
        mTvEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvEmptyView.setText(null);

        getDataList(1);
    }

    @Override
    public void onRefresh() {
        // With no host activity there is no source for the rows, so the base refresh is skipped.
        if (mActivity == null) {
            return;
        }
        super.onRefresh();
    }

    @Override
    protected void getDataList(final int page) {
        // The page argument is ignored. The rows are replaced by the like list, an empty one
        // included, and the empty view is updated either way.
        if (mActivity != null && mActivity.mDynamicInfo != null) {
            mAdapter.getDataList().clear();
            if (mActivity.mDynamicInfo.getLikeList() != null) {
                mAdapter.getDataList().addAll(mActivity.mDynamicInfo.getLikeList());
            }
            mAdapter.notifyDataSetChanged();
        }
        emtpyView();
    }
}
