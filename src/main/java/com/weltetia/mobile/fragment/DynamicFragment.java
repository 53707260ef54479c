package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.DynamicDetailActivity;
import com.weltetia.mobile.activity.UserDynamicActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.DynamicRecyclerViewAdapter;
import com.weltetia.mobile.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.mobile.adapter.OwnerRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.DynamicData;
import com.weltetia.mobile.bean.DynamicRows;
import com.weltetia.mobile.bean.Owner;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.GallerySnapHelper;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 车主动态
 */
public class DynamicFragment extends BaseListFragment<DynamicRecyclerViewAdapter> implements LazyFragmentPagerAdapter.Laziable {
    private static final String ARG_CAR_OWNER_ID = "ARG_CAR_OWNER_ID";
    private static final String ARG_CAR_OWNER_TYPE = "ARG_CAR_OWNER_TYPE";
    private static final int OWER_NUM = 5;

    private OwnerRecyclerViewAdapter mOwnerRecyclerViewAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private int mCarOwnerId;
    private String mType;

    public static DynamicFragment getInstance(int carOwnerId, String type) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAR_OWNER_ID, carOwnerId);
        args.putString(ARG_CAR_OWNER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarOwnerId = getArguments().getInt(ARG_CAR_OWNER_ID);
            mType = getArguments().getString(ARG_CAR_OWNER_TYPE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case C.REQUEST_DYNAMIC_FRAGMENT:
                int index = data.getIntExtra(C.EXTRA_USER_DETAIL_INDEX, 0);
                DynamicRows rows = (DynamicRows) data.getSerializableExtra(C.EXTRA_USER_DETAIL);
                mAdapter.getDataList().set(index, rows);
                mAdapter.notifyDataSetChanged();
                break;
            case C.REQUEST_DYNAMIC_PUBLISH:
                getDataList(1);
                break;

        }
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

        mAdapter = new DynamicRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(new ItemClickListener());
        mAdapter.setOnDeleteDynamicListener(new DeleteDynamicListener());

        if ("9".equals(mType)) {
            View headerView = getLayoutInflater().inflate(R.layout.header_popularity_layout, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView rvHeads = (RecyclerView) $(headerView, R.id.rv_head);

            mOwnerRecyclerViewAdapter = new OwnerRecyclerViewAdapter(getActivity());
            mOwnerRecyclerViewAdapter.setOnItemClickListener(new Top5HeadsItemClickListener());
            rvHeads.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvHeads.setAdapter(mOwnerRecyclerViewAdapter);

            GallerySnapHelper snapHelper = new GallerySnapHelper();
            snapHelper.attachToRecyclerView(rvHeads);

            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);

            mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            requestCarOwerTopList(OWER_NUM);
        } else {
            mRecyclerView.setAdapter(mAdapter);
        }
        getDataList(1);
    }

    @Override
    protected void getDataList(final int pageNum) {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> m = new HashMap<>();
        m.put("pageNo", pageNum);
        m.put("pageSize", PAGE_SIZE);
        if (mCarOwnerId != -1) {
            m.put("carOwnerId", mCarOwnerId);
        }
        m.put("type", mType);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DYNAMIC_LIST, m);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiDynamicList(requestBody)
                .enqueue(new BaseCallback<BaseStatus<DynamicData>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<DynamicData> dataBaseStatus) {
                        super.onSuccess(dataBaseStatus);
                        DynamicData data = dataBaseStatus.getData();
                        List<DynamicRows> list = data.getRows();
                        if (pageNum == 1) {
                            if ("0".equals(mType) || "2".equals(mType)) {
                                UserDynamicActivity userDynamicActivity = (UserDynamicActivity) getActivity();
                                userDynamicActivity.setHead(data.getCarOwnerPicUrl());
                                userDynamicActivity.setTitle(data.getCarOwnerName());
                            }
                            mAdapter.getDataList().clear();
                        }
                        mAdapter.getDataList().addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        emtpyView();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void requestCarOwerTopList(int num) {
        Map<String, Object> m = new HashMap<>();
        m.put("num", num);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_CAR_OWNER_TOP, m);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiCarOwnerTop(requestBody)
                .enqueue(new BaseCallback<BaseStatus<List<Owner>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<List<Owner>> dataBaseStatus) {
                        super.onSuccess(dataBaseStatus);
                        mOwnerRecyclerViewAdapter.getDataList().clear();
                        mOwnerRecyclerViewAdapter.getDataList().addAll(dataBaseStatus.getData());
                        mOwnerRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRefresh() {
        if ("9".equals(mType)) {
            requestCarOwerTopList(OWER_NUM);
        }
        super.onRefresh();
    }

    private void deleteComment(int position, DynamicRows rows) {
        String message = getString(R.string.dialog_dynamic_delete);
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null, message);
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        dialog.setOnClickPositive(new DialogDeleteDynamicListener(dialog, position, rows));
    }

    private void deleteDynamic(final MessageDialogFragment dialog, final int position, final DynamicRows rows) {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> m = new HashMap<>();
        m.put("dynamicId", rows.getId());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DELETE_DYNAMIC, m);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiBase(requestBody)
                .enqueue(new BaseCallback<BaseStatus>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus baseStatus) {
                        super.onSuccess(baseStatus);
                        dialog.dismissAllowingStateLoss();
                        mAdapter.getDataList().remove(rows);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private class ItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<DynamicRows> {

        @Override
        public void onItemClick(View view, int position, DynamicRows data) {
            Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
            intent.putExtra(C.EXTRA_USER_DETAIL, data);
            intent.putExtra(C.EXTRA_USER_DETAIL_INDEX, position);
            startActivityForResult(intent, C.REQUEST_DYNAMIC_FRAGMENT);
        }
    }

    private class Top5HeadsItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<Owner> {

        @Override
        public void onItemClick(View view, int position, Owner data) {
            Intent intent = new Intent(getActivity(), UserDynamicActivity.class);
            intent.putExtra(C.EXTRA_CAR_OWNER_ID, data.getCarOwnerId());
            intent.putExtra(C.EXTRA_CAR_OWNER_TYPE, "2");
            startActivity(intent);
        }
    }

    private class DeleteDynamicListener implements DynamicRecyclerViewAdapter.OnDeleteDynamicListener<DynamicRows> {

        @Override
        public void deleteCarClick(View view, int position, DynamicRows data) {
            deleteComment(position, data);
        }
    }

    private class DialogDeleteDynamicListener implements View.OnClickListener {
        private MessageDialogFragment mDialogFragment;
        private int mPosition;
        private DynamicRows mRows;

        public DialogDeleteDynamicListener(MessageDialogFragment dialogFragment, int position, DynamicRows rows) {
            this.mDialogFragment = dialogFragment;
            this.mPosition = position;
            this.mRows = rows;
        }

        @Override
        public void onClick(View v) {
            deleteDynamic(mDialogFragment, mPosition, mRows);
        }
    }
}
