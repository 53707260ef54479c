/*
 * Shows one tab of per-day analysis values for the car whose VIN is stored in preferences, and
 * opens TrackActivity for a tapped day. The api string given to getInstance is kept in the
 * arguments and read in onCreateView before the base layout is set up. That string then chooses
 * both the unit suffix shown on each row and the request that is sent. initView builds the list
 * without the base class's load-more scroll listener, so data is fetched once on creation and
 * again on each pull-to-refresh. Each successful reply replaces both the adapter rows and
 * mAnalysisList, which the click handler passes on whole.
 */
package com.weltetia.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.TrackActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.MyViewHolder;
import com.weltetia.mobile.bean.Analysis;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 能耗分析的一个标签页：里程、驾驶或充电的每日数据，点击某天打开当天的轨迹
 */
public class AnalysisFragment extends BaseListFragment<AnalysisFragment.AnalysisAdapter>
        implements LazyFragmentPagerAdapter.Laziable, BaseRecyclerViewAdapter.OnItemClickListener<Analysis> {

    /**
     * Bundle key under which getInstance stores the api and onCreateView reads it back.
     */
    private static final String ARG_API = "ARG_API";

    private String mApi;
    /**
     * Last list received from the server. onItemClick sends this whole list with the tapped
     * position, so it must hold the same rows in the same order as the adapter.
     */
    private ArrayList<Analysis> mAnalysisList = new ArrayList<>();

    /**
     * The api goes into the arguments rather than a field so that it survives when the system
     * recreates the fragment from its saved state.
     */
    public static AnalysisFragment getInstance(String api) {
        AnalysisFragment fragment = new AnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_API, api);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be read before initView, because both unit() and getDataList switch on mApi.
        mApi = getArguments().getString(ARG_API);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // unit() is evaluated once here, so the suffix stays fixed for the adapter's lifetime.
        mAdapter = new AnalysisAdapter(unit());
        mAdapter.setOnItemClickListener(this);
        // The base class adds a listener that loads the next page when the last row is reached.
        // Removing it means scrolling to the bottom never calls getDataList again; only creation
        // and pull-to-refresh do.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setAdapter(mAdapter);
        getDataList(1);
    }

    /**
     * Maps the api to the unit shown after each value: mileage gives 公里, driving gives 小时, and any
     * other api gives 度.
     */
    private String unit() {
        switch (mApi) {
            case HttpCfg.API_ANALYSIS_MILEAGE:
                return "公里";
            case HttpCfg.API_ANALYSIS_DRIVING:
                return "小时";
            default:
                return "度";
        }
    }

    @Override
    protected void getDataList(int pageNum) {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> params = new HashMap<>();
        // The body carries only the stored VIN; HttpCfg.getRequestBody combines it with the api
        // name.
        params.put("vin", PrefUtils.getVin());
        FormBody requestBody = HttpCfg.getRequestBody(mApi, params);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiAnalysis(requestBody)
                .enqueue(new BaseCallback<BaseStatus<ArrayList<Analysis>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<ArrayList<Analysis>> response) {
                        super.onSuccess(response);
                        // The adapter's list is cleared and refilled rather than appended to, so a
                        // refresh shows exactly the latest reply. emtpyView then shows the empty
                        // text when the reply has no rows.
                        mAnalysisList = response.getData();
                        mAdapter.getDataList().clear();
                        mAdapter.getDataList().addAll(mAnalysisList);
                        mAdapter.notifyDataSetChanged();
                        emtpyView();
                    }

                    @Override
                    public void onFinish() {
                        // Stops the pull-to-refresh spinner once the request has finished.
                        super.onFinish();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, Analysis data) {
        // For example, tapping the third row sends index 2 together with that row's day as the
        // start date.
        Intent intent = new Intent(getActivity(), TrackActivity.class);
        intent.putExtra(C.EXTRA_ANALYSIS_LIST, mAnalysisList);
        intent.putExtra(C.EXTRA_ANALYSIS_DATE_INDEX, position);
        intent.putExtra(C.EXTRA_ANALYSIS_DATE_START, data.getDay());
        startActivity(intent);
    }

    /**
     * Each row shows the formatted day and the value followed by the unit; for example, a value of
     * 12.5 with unit 公里 shows "12.5公里".
     */
    static class AnalysisAdapter extends BaseRecyclerViewAdapter<Analysis, MyViewHolder> {
        private final String mUnit;

        AnalysisAdapter(String unit) {
            mUnit = unit;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_analysis, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Analysis analysis = getDataList().get(position);
            TextView tvDate = holder.$(holder.itemView, R.id.tv_date);
            TextView tvData = holder.$(holder.itemView, R.id.tv_data);
            tvDate.setText(DateUtils.objectToString(analysis.getDay(), DateUtils.DATE_FORMAT_TYPE1));
            tvData.setText(analysis.getDayValue() + mUnit);
        }
    }
}
