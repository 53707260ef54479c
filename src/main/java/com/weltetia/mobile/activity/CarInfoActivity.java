/*
 * Shows one car, identified by the VIN passed in the launching intent, and lets the user edit its
 * alias, plate, purchase date and insurance date. getCarInfo loads the car into mCar and fills the
 * rows. Each edit handler changes mCar in place and refreshes the matching row. clickOk posts the
 * editable fields and closes the screen on success. The edit rows and OK button are disabled
 * whenever a load fails or returns no car, because every handler reads mCar.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Car;
import com.weltetia.mobile.dialog.EditDialogFragment;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.view.ToastUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 车辆信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private FunctionItem mFiCarAlias;
    private FunctionItem mFiCarPlateNo;
    private FunctionItem mFiCarColor;
    private FunctionItem mFiCarModel;
    private FunctionItem mFiCarEngineNo;
    private FunctionItem mFiCarSim;
    private FunctionItem mFiCarVin;
    private FunctionItem mFiCarBuyDate;
    private FunctionItem mFiCarInsureDate;
    private Button mBtOk;

    /**
     * Kept so that pull-to-refresh can reload the same car.
     */
    private String mVin;
    /**
     * Null until the first successful load; edits are applied here and sent by clickOk.
     */
    private Car mCar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CAR_INFO_ACTIVITY is the plate-number screen started in clickPlateNo. Its result
        // carries the new plate in EXTRA_CAR_NUM.
        if (requestCode == C.REQUEST_CAR_INFO_ACTIVITY && resultCode == RESULT_OK) {
            //修改车牌号
            mCar.setLicensePlate(data.getStringExtra(C.EXTRA_CAR_NUM));
            mFiCarPlateNo.setSummaryEndString(mCar.getLicensePlate());
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The VIN comes from the caller's intent; it is not validated here and is passed straight
        // to the request.
        mVin = getIntent().getStringExtra(C.EXTRA_CAR_VIN);

        mRefreshLayout = (SwipeRefreshLayout) $(R.id.srl_layout);
        mFiCarAlias = (FunctionItem) $(R.id.fi_car_alias);
        mFiCarPlateNo = (FunctionItem) $(R.id.fi_car_plate_no);
        mFiCarColor = (FunctionItem) $(R.id.fi_car_color);
        mFiCarModel = (FunctionItem) $(R.id.fi_car_model);
        mFiCarEngineNo = (FunctionItem) $(R.id.fi_car_engine_no);
        mFiCarSim = (FunctionItem) $(R.id.fi_car_sim);
        mFiCarVin = (FunctionItem) $(R.id.fi_car_vin);
        mFiCarBuyDate = (FunctionItem) $(R.id.fi_car_buy_date);
        mFiCarInsureDate = (FunctionItem) $(R.id.fi_car_insure_date);
        mBtOk = (Button) $(R.id.bt_ok);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setOnRefreshListener(this);
        mFiCarAlias.setOnClickListener(this);
        mFiCarPlateNo.setOnClickListener(this);
        mFiCarBuyDate.setOnClickListener(this);
        mFiCarInsureDate.setOnClickListener(this);
        mBtOk.setOnClickListener(this);

        // The first load runs as soon as the views are bound, before any user action.
        getCarInfo(mVin);
    }

    @Override
    public void onRefresh() {
        getCarInfo(mVin);
    }

    @Override
    public void finish() {
        // Every exit, including leaving without saving, reports RESULT_OK so that the caller
        // reloads.
        setResult(RESULT_OK); //提示页面车辆信息有改动
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_car_alias://点击车辆昵称
                clickCarAlias();
                break;
            case R.id.fi_car_plate_no://点击车牌号
                clickPlateNo();
                break;
            case R.id.fi_car_buy_date://点击购买日期
                clickBuyDate();
                break;
            case R.id.fi_car_insure_date://点击保险日期
                clickInsureDate();
                break;
            case R.id.bt_ok://点击确定
                clickOk();
                break;
        }
    }

    /**
     * 车辆昵称,获取dialog中输入的内容赋值到Car对象中
     */
    private void clickCarAlias() {
        // Passes the current alias as the prefill and the name regex so that the dialog can
        // validate input itself.
        EditDialogFragment dialogFragment = EditDialogFragment
                .getInstance(getText(R.string.dialog_title_edit_nickname).toString(),
                        getText(R.string.dialog_title_edit_hint_nickname).toString(),
                        mCar.getAlias(),
                        getText(R.string.regex_name).toString());
        dialogFragment.show(getSupportFragmentManager(), EditDialogFragment.class.getSimpleName());
        // The positive handler is attached after show; it needs the dialog reference to read and
        // validate its text.
        dialogFragment.setOnClickPositive(new NickNameDialogPositive(dialogFragment));
    }

    /**
     * 车牌号
     */
    private void clickPlateNo() {
        // The new plate comes back through onActivityResult, which writes it into mCar.
        startActivityForResult(new Intent(this, CarNumActivity.class), C.REQUEST_CAR_INFO_ACTIVITY);
    }

    /**
     * 购买日期
     */
    private void clickBuyDate() {
        // true marks the purchase date; TimeSelectListener uses the flag to choose which field to
        // update.
        PickerDialog.showTimePickerDialog(this,
                getText(R.string.tv_car_info_buy_date).toString(),
                new TimeSelectListener(true));
    }

    /**
     * 保险日期
     */
    private void clickInsureDate() {
        PickerDialog.showTimePickerDialog(this,
                getText(R.string.tv_car_info_insurance_date).toString(),
                new TimeSelectListener(false));
    }

    /**
     * 更新车辆信息
     */
    private void clickOk() {
        // Only the alias is checked; the other fields are sent as they stand, including null
        // dates.
        if (validateAll()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> dataMap = new HashMap<>();
            // Only these five fields are sent; color, model, engine number, ICCID and the rest are
            // display-only.
            dataMap.put("vin", mCar.getVin());
            dataMap.put("licensePlate", mCar.getLicensePlate());
            dataMap.put("alias", mCar.getAlias());
            dataMap.put("carSaleDate", mCar.getCarSaleDate());
            dataMap.put("insuranceDate", mCar.getInsuranceDate());
            FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_CAR_INFO_MODIFY, dataMap);
            RetrofitClient.getInstance(this)
                    .createBaseApi()
                    .apiBase(requestBody)
                    .enqueue(new BaseCallback<BaseStatus>(CarInfoActivity.this) {
                        @Override
                        public void onSuccess(BaseStatus data) {
                            super.onSuccess(data);
                            // Closing through finish reports RESULT_OK to the caller.
                            CarInfoActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * 输入合法性校验
     */
    private boolean validateAll() {
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(mCar.getAlias())) {
            ToastUtil.showCustomLong(this, R.string.toast_car_alias);
            return false;
        }
        return true;
    }

    /**
     * 获取车辆信息
     *
     * @param vin 车辆Id
     */
    private void getCarInfo(String vin) {
        LoadingDialog.showDialog(this);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("vin", vin);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_CAR_INFO_GET, dataMap);
        RetrofitClient.getInstance(this)
                .createBaseApi()
                .apiCarInfo(requestBody)
                .enqueue(new BaseCallback<BaseStatus<Car>>(CarInfoActivity.this) {
                    @Override
                    public void onSuccess(BaseStatus<Car> data) {
                        super.onSuccess(data);
                        // A reply with no car disables editing so that handlers cannot read a null
                        // or stale mCar.
                        if (data.getData() == null) {
                            setClickEnable(false);
                            ToastUtil.showCustomLong(CarInfoActivity.this, R.string.toast_get_car_info_fail);
                        } else {
                            setClickEnable(true);
                            mCar = data.getData();
                            setCarInfo(mCar);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // Also disables editing on network or server failure.
                        setClickEnable(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh spinner started by onRefresh; the initial load
                        // also passes through here.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 显示车辆信息
     */
    private void setCarInfo(Car car) {
        mFiCarAlias.setSummaryEndString(car.getAlias());
        mFiCarPlateNo.setSummaryEndString(car.getLicensePlate());
        mFiCarColor.setSummaryEndString(car.getColor());
        mFiCarModel.setSummaryEndString(car.getModelName());
        mFiCarEngineNo.setSummaryEndString(car.getMotoNo());
        mFiCarSim.setSummaryEndString(car.getIccid());
        mFiCarVin.setSummaryEndString(car.getVin());
        // Null dates are skipped, so the row keeps whatever text it already showed.
        if (car.getCarSaleDate() != null) {
            setBuyDate(car.getCarSaleDate());
        }
        if (car.getInsuranceDate() != null) {
            setInsureDate(car.getInsuranceDate());
        }
    }

    /**
     * 设置购买日期
     *
     * @param time 时间戳
     */
    private void setBuyDate(long time) {
        try {
            // Formats with DATE_FORMAT_TYPE1; on ParseException the trace is logged and the row is
            // left unchanged.
            mFiCarBuyDate.setSummaryEndString(DateUtils.longToString(time, DateUtils.DATE_FORMAT_TYPE1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置保险日期
     *
     * @param time 时间戳
     */
    private void setInsureDate(long time) {
        try {
            mFiCarInsureDate.setSummaryEndString(DateUtils.longToString(time, DateUtils.DATE_FORMAT_TYPE1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置控件是否可用
     */
    private void setClickEnable(boolean enabled) {
        // Only the editable rows and OK are toggled; read-only rows stay as they are.
        mFiCarAlias.setEnabled(enabled);
        mFiCarPlateNo.setEnabled(enabled);
        mFiCarBuyDate.setEnabled(enabled);
        mFiCarInsureDate.setEnabled(enabled);
        mBtOk.setEnabled(enabled);
    }

    /**
     * 车辆昵称
     */
    private class NickNameDialogPositive implements View.OnClickListener {

        EditDialogFragment mDialogFragment;

        public NickNameDialogPositive(EditDialogFragment dialogFragment) {
            mDialogFragment = dialogFragment;
        }

        @Override
        public void onClick(View v) {
            //输入内容合法性校验
            if (mDialogFragment.validate()) {
                // Called only after the dialog's regex check passes, so mCar never receives a
                // rejected alias.
                mCar.setAlias(mDialogFragment.getEditText());
                mFiCarAlias.setSummaryEndString(mCar.getAlias());
                mDialogFragment.dismiss();
            } else {
                // The dialog stays open so the user can correct the input.
                ToastUtil.showCustomLong(CarInfoActivity.this, R.string.toast_name_err);
            }
        }
    }

    /**
     * 购买日期和保险日期
     */
    private class TimeSelectListener implements OnTimeSelectListener {

        /**
         * Fixed when the listener is created; it selects purchase date (true) or insurance date
         * (false).
         */
        private boolean mIsClickBuyDate;

        /**
         * @param isClickBuyDate true:点击了购买日期, false:点击了保险日期
         */
        public TimeSelectListener(boolean isClickBuyDate) {
            mIsClickBuyDate = isClickBuyDate;
        }

        @Override
        public void onTimeSelect(Date date, View v) {
            // Stored as epoch milliseconds, the same form that setBuyDate and setInsureDate
            // format.
            long time = date.getTime();
            if (mIsClickBuyDate) {
                mCar.setCarSaleDate(time);
                setBuyDate(time);
            } else {
                mCar.setInsuranceDate(time);
                setInsureDate(time);
            }
        }
    }

}
