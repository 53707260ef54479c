package com.weltetia.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.mobile.R;
import com.weltetia.mobile.adapter.HelpRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Help;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;

import okhttp3.FormBody;

/**
 * 帮助列表
 */
public class HelpFragment extends BaseListFragment<HelpRecyclerViewAdapter> {

    public static HelpFragment getInstance() {
        return new HelpFragment();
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
        mAdapter = new HelpRecyclerViewAdapter();
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        mTvEmptyView.setText(R.string.tv_empty_help);

        getDataList(1);
    }

    @Override
    protected void getDataList(final int pageNum) {
        LoadingDialog.showDialog(getActivity());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FQA, null);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiHelp(requestBody)
                .enqueue(new BaseCallback<BaseStatus<Help>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<Help> dataBaseStatus) {
                        super.onSuccess(dataBaseStatus);
                        if (pageNum == 1) {
                            mAdapter.getDataList().clear();
                        }
                        mAdapter.getDataList().addAll(dataBaseStatus.getData().getRows());
                        mAdapter.notifyDataSetChanged();

                        emtpyView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
