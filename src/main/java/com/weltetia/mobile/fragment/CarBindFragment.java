/*
 * Binds a vehicle to the account using a VIN and a SIM number. getInstance stores the two strings
 * in the arguments, and onCreateView prefills the two LoginEditView fields and sets the title. A
 * click checks the VIN first and then the SIM, showing a toast for the first invalid field. Only
 * when both pass is the bind request sent. On success the host activity returns RESULT_FIRST_USER
 * with the VIN and finishes.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 绑定车辆：扫码或手动输入的车架号和 SIM 卡号。成功后返回车辆管理，并打开该车的信息页补全信息。
 */
public class CarBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the {VIN, SIM} array.
     */
    private static final String ARG_PARTS = "ARG_PARTS";

    private LoginEditView mLevVin;
    private LoginEditView mLevSim;

    /**
     * @param parts {车架号(17位), SIM卡号(20位)}，手动输入时为 {"", ""}
     */
    public static Fragment getInstance(String[] parts) {
        CarBindFragment fragment = new CarBindFragment();
        Bundle args = new Bundle();
        // The array needs at least two elements, because onCreateView reads parts[0] and parts[1]
        // without checking.
        args.putStringArray(ARG_PARTS, parts);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_car_bind, container, false);
        String[] parts = getArguments().getStringArray(ARG_PARTS);
        mLevVin = $(rootView, R.id.lev_car_vin);
        mLevSim = $(rootView, R.id.lev_car_sim);
        Button btOk = $(rootView, R.id.bt_ok);
        // Index 0 fills the VIN field and index 1 the SIM field; empty strings leave both fields
        // blank for manual entry.
        mLevVin.setEditText(parts[0]);
        mLevSim.setEditText(parts[1]);
        btOk.setOnClickListener(this);
        getActivity().setTitle(R.string.title_car_bind);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The VIN is checked first, so when both fields are invalid only the VIN message appears.
        if (!mLevVin.validate()) {
            ToastUtil.showCustomLong(getActivity(), "车架号格式错误！");
        } else if (!mLevSim.validate()) {
            ToastUtil.showCustomLong(getActivity(), "SIM卡号格式错误！");
        } else {
            bindCar(mLevVin.getEditText(), mLevSim.getEditText());
        }
    }

    /**
     * vin is final because the callback puts it into the result intent after the request returns.
     */
    private void bindCar(final String vin, String sim) {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        // The SIM number is sent under the key iccid.
        params.put("iccid", sim);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_CAR_BIND, params);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiBase(requestBody)
                .enqueue(new BaseCallback<BaseStatus>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus response) {
                        super.onSuccess(response);
                        Intent intent = new Intent();
                        intent.putExtra(C.EXTRA_CAR_VIN, vin);
                        // RESULT_FIRST_USER with the VIN in C.EXTRA_CAR_VIN tells the calling
                        // screen that a car was bound and which one; finishing the activity
                        // returns to that screen.
                        getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                        getActivity().finish();
                    }
                });
    }
}
