/*
 * Shows a fixed grid of service entries built from two resource arrays and opens a different
 * activity for each tapped position. initView hides the back button, sets the toolbar title,
 * disables refresh and the base scroll listener, and lays items out in three vertical staggered
 * columns before loading. getDataList pairs each icon with the name at the same index, and
 * onItemClick maps positions to activities.
 */
package com.weltetia.mobile.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.AnalysisActivity;
import com.weltetia.mobile.activity.CareActivity;
import com.weltetia.mobile.activity.HotlineActivity;
import com.weltetia.mobile.activity.NaviActivity;
import com.weltetia.mobile.activity.ParkActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.ServiceRecyclerViewAdapter;
import com.weltetia.mobile.bean.ServiceFunction;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseListFragment<ServiceRecyclerViewAdapter> implements LazyFragmentPagerAdapter.Laziable, BaseRecyclerViewAdapter.OnItemClickListener {

    public static ServiceFragment getInstance() {
        return new ServiceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service, container, false);

        initView(rootView);

        return rootView;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        $(rootView, R.id.ib_back).setVisibility(View.GONE);
        ((TextView) $(rootView, R.id.tv_toolbar_title)).setText(R.string.title_service);
        mRefreshLayout.setEnabled(false);
        mAdapter = new ServiceRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);
        // Items are placed into three columns that grow downward.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        getDataList(1);
    }

    @Override
    protected void getDataList(int page) {
        List<ServiceFunction> dataList = new ArrayList<>();
        String[] name = getResources().getStringArray(R.array.service_function_name);
        TypedArray ta = getResources().obtainTypedArray(R.array.service_function_icon);
        // The icon array's length sets the item count, so the name array needs at least that many
        // entries. For example, five icons read names 0 through 4.
        int length = ta.length();
        for (int i = 0; i < length; i++) {
            ServiceFunction item = new ServiceFunction();
            item.setName(name[i]);
            // getResourceId returns the default 0 when an entry is not a resource reference, so
            // that item gets no icon id.
            item.setIcon(ta.getResourceId(i, 0));
            dataList.add(item);
        }
        // The TypedArray must be recycled once it has been read, and it is released here before
        // the adapter is updated.
        ta.recycle();
        // Rows are appended to whatever the adapter already holds, not replaced.
        mAdapter.getDataList().addAll(dataList);
        mAdapter.notifyDataSetChanged();

        emtpyView();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        Intent intent;
        // The position, not the item, picks the destination, so the order of the resource arrays
        // must match these cases. Any position above 4 opens ParkActivity, the same as position 0.
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), ParkActivity.class);
                break;
            case 1:
                intent = new Intent(getActivity(), NaviActivity.class);
                break;
            case 2:
                intent = new Intent(getActivity(), HotlineActivity.class);
                break;
            case 3:
                intent = new Intent(getActivity(), CareActivity.class);
                break;
            case 4:
                intent = new Intent(getActivity(), AnalysisActivity.class);
                break;
            default:
                intent = new Intent(getActivity(), ParkActivity.class);
        }
        startActivity(intent);
    }
}
