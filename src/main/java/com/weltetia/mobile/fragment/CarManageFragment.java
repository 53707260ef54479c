/*
 * Lists the user's bound cars under a header that shows how many came back, and lets the user open
 * a car's info screen, bind a new car, unbind a car or make one the default. Each load asks the
 * car-bind-list API for the whole list and rebuilds the rows. Every call in this file passes page
 * 1, so the rows are always replaced. Binding, info results and unbinding all reload the list.
 * Setting a default only changes the flags on the rows already held. Unbind and set-default first
 * show a confirmation dialog, and a small listener object keeps the VIN until the positive button
 * fires the request.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.CarBindActivity;
import com.weltetia.mobile.activity.CarInfoActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.CarManageRecyclerViewAdapter;
import com.weltetia.mobile.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Car;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.CardRecyclerViewItemDecoration;
import com.weltetia.mobile.view.ToastUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Implements the row, delete, set-default and view click listeners itself, so every adapter
 * callback and the add-car click come back to this fragment.
 */
public class CarManageFragment extends BaseListFragment<CarManageRecyclerViewAdapter> implements BaseRecyclerViewAdapter.OnItemClickListener<Car>,
        CarManageRecyclerViewAdapter.OnDeleteCarListener<String>, CarManageRecyclerViewAdapter.OnSetDefaultCarListener<Car>, View.OnClickListener {

    /**
     * Add-car row, whose click is routed through onClick to clickAddCar.
     */
    private View mAddCar;
    /**
     * Lives in the list header and is rewritten on each successful load.
     */
    private TextView mTvCarCount;
    /**
     * Wraps mAdapter so the header sits above the car rows, and the RecyclerView is given this
     * wrapper rather than mAdapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    /* ************************************************************************************************ */
    public static CarManageFragment getInstance() {
        // No arguments are set; all state is built in initView when the view is created.
        return new CarManageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_manage, container, false);
        // The list request is started from initView, so a new load runs every time the view is
        // created.
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CAR_MANAGE is shared by CarBindActivity and CarInfoActivity. RESULT_OK reloads
        // the whole list. RESULT_FIRST_USER opens CarInfoActivity for the VIN returned in
        // EXTRA_CAR_VIN, so data must be present on that path.
        if (requestCode == C.REQUEST_CAR_MANAGE) {
            if (resultCode == Activity.RESULT_OK) {
                getDataList(1);
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                completeCarInfo(data.getStringExtra(C.EXTRA_CAR_VIN));
            }
        }
    }

    /* ************************************************************************************************ */
    @Override
    public void initView(View view) {
        super.initView(view);
        // A new adapter is made on each initView, and its listeners are set before it is wrapped
        // and attached.
        mAdapter = new CarManageRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnSetDefaultCarListener(this);
        mAdapter.setOnDeleteCarListener(this);
        mAddCar = $(view, R.id.ll_add_car);

        // Inflating with a null parent drops the layout params from the header's XML root, so the
        // next line sets match-parent width by hand.
        View header = getLayoutInflater().inflate(R.layout.header_car_count, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvCarCount = $(header, R.id.tv_bind_car_count);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(header);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The request carries no page number and returns every car at once, so the load-more
        // scroll listener from the base class is taken off.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.addItemDecoration(new CardRecyclerViewItemDecoration());

        mAddCar.setOnClickListener(this);
        mTvEmptyView.setText(R.string.tv_car_manage_tip);

        getDataList(1);
    }

    /* ************************************************************************************************ */
    //获取绑车列表
    @Override
    protected void getDataList(final int pageNum) {
        LoadingDialog.showDialog(getActivity());

        // No parameters are sent, so pageNum only decides whether the old rows are cleared.
        FormBody b = HttpCfg.getRequestBody(HttpCfg.API_CAR_BIND_LIST, null);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiCarManage(b).enqueue(new BaseCallback<BaseStatus<List<Car>>>(getActivity()) {
            @Override
            public void onSuccess(BaseStatus<List<Car>> response) {
                super.onSuccess(response);
                List<Car> data = response.getData();
                // Page 1 replaces the rows, and any other page appends. For example, reloading
                // page 1 with two cars already shown leaves two rows, not four.
                if (pageNum == 1) {
                    mAdapter.getDataList().clear();
                }
                // The count comes from this response alone. For example, a response with 3 cars
                // formats the string with 3, whatever was shown before.
                mTvCarCount.setText(MessageFormat.format(getString(R.string.tv_bind_car_count), data.size()));
                mAdapter.getDataList().addAll(data);
                mAdapter.notifyDataSetChanged();
                // Runs after the adapter is updated, so the empty view reflects the new row count.
                emtpyView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pull-to-refresh indicator is cleared here rather than in onSuccess.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /* ************************************************************************************************ */
    //点击跳转车辆信息完善
    @Override
    public void onItemClick(View view, int position, Car car) {
        completeCarInfo(car.getVin());
    }

    //设为默认车辆
    @Override
    public void defaultCarClick(View view, int position, Car car) {
        // Boolean.TRUE.equals treats a null flag as not default. A car that is already the default
        // only gets a toast, and no dialog is shown.
        if (Boolean.TRUE.equals(car.isDefault())) {
            ToastUtil.showCustomLong(getActivity(), R.string.toast_already_set_default);
        } else {
            setDefaultCar(car.getVin());
        }
    }

    //解绑车辆
    @Override
    public void deleteCarClick(View view, int position, String vin) {
        // Position is not used, and only the VIN goes on to the confirmation dialog.
        deleteCar(vin);
    }

    /* ************************************************************************************************ */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_car:
                clickAddCar();
                break;
        }
    }

    /**
     * 绑车
     */
    private void clickAddCar() {
        Intent intent = new Intent(getActivity(), CarBindActivity.class);
        // Passes the rows currently shown, so the bind screen receives the cars already bound.
        intent.putExtra(C.EXTRA_DATA_LIST, (Serializable) mAdapter.getDataList());
        // Forwards the same extra that the host activity was started with.
        intent.putExtra(C.EXTRA_CAR_MANAGE_FROM_ACTIVITY, getActivity().getIntent().getStringExtra(C.EXTRA_CAR_MANAGE_FROM_ACTIVITY));
        // The result comes back to onActivityResult under REQUEST_CAR_MANAGE.
        startActivityForResult(intent, C.REQUEST_CAR_MANAGE);
    }

    /**
     * 设置默认车辆
     */
    private void setDefaultCar(String vin) {
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null, "设置此车默认车辆?");
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        // The positive button runs the request below. Declining sends nothing.
        dialog.setOnClickPositive(new DialogSetDefaultCarListener(dialog, vin));
    }

    /**
     * Keeps the dialog and the VIN so the click can send the request and then close the same
     * dialog.
     */
    private class DialogSetDefaultCarListener implements View.OnClickListener {

        MessageDialogFragment mDialogFragment;
        String mVin;

        public DialogSetDefaultCarListener(MessageDialogFragment dialogFragment, String vin) {
            mDialogFragment = dialogFragment;
            mVin = vin;
        }

        @Override
        public void onClick(View v) {
            LoadingDialog.showDialog(getActivity());

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("vin", mVin);
            FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CAR_SET_DEFAULT, parameters);
            RetrofitClient.getInstance(getActivity()).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(getActivity()) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    // Clears every row's flag and sets only the rows whose VIN matches. For
                    // example, with A default and B chosen, A becomes false and B true. Nothing is
                    // reloaded from the server.
                    for (Car car : mAdapter.getDataList()) {
                        car.setDefault(car.getVin().equals(mVin));
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The dialog is dismissed from onFinish.
                    mDialogFragment.dismiss();
                }
            });
        }
    }

    /**
     * 解绑车辆
     */
    private void deleteCar(String vin) {
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null, "您确定要解绑此车辆?");
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        dialog.setOnClickPositive(new DialogDeleteCarListener(dialog, vin));
    }

    /**
     * Same shape as the set-default listener, but it calls the unbind API.
     */
    private class DialogDeleteCarListener implements View.OnClickListener {

        MessageDialogFragment mDialogFragment;
        String mVin;

        public DialogDeleteCarListener(MessageDialogFragment dialogFragment, String vin) {
            mDialogFragment = dialogFragment;
            mVin = vin;
        }

        @Override
        public void onClick(View v) {
            LoadingDialog.showDialog(getActivity());
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("vin", mVin);
            FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CAR_UNBIND, parameters);
            RetrofitClient.getInstance(getActivity()).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(getActivity()) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    // Reloads page 1, which drops the unbound car and refreshes the count header.
                    getDataList(1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mDialogFragment.dismiss();
                }
            });
        }
    }

    //完善车辆信息
    private void completeCarInfo(String vin) {
        // This also uses REQUEST_CAR_MANAGE, so returning from CarInfoActivity goes through the
        // same onActivityResult branch.
        Intent intent = new Intent(getActivity(), CarInfoActivity.class);
        intent.putExtra(C.EXTRA_CAR_VIN, vin);
        startActivityForResult(intent, C.REQUEST_CAR_MANAGE);
    }
}
