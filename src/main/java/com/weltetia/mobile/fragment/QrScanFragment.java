/*
 * Scans a code with the camera and checks its two dot-separated parts against regex patterns from
 * string resources and against the car list passed in through the activity intent. If the checks
 * pass, the fragment replaces itself with CarBindFragment. onStart opens the camera and starts
 * spotting after a delay, onStop closes the camera and onDestroy releases the view. A rejected
 * scan may show a toast and then restarts spotting, while an accepted one stops spotting before
 * the hand-off.
 */
package com.weltetia.mobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.Car;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.FragmentUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrScanFragment extends BaseFragment implements QRCodeView.Delegate {

    /**
     * 二维码界面控件
     */
    private QRCodeView mQRCodeView;
    /**
     * Cars already bound, read from the intent in initView; isHasCar compares a scanned first part
     * with each entry's getVin value.
     */
    private List<Car> mCarList;

    public static QrScanFragment getInstance() {
        return new QrScanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr_scan, container, false);
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {
        mQRCodeView = $(rootView, R.id.zbarview);
        Button buttonManualInput = $(rootView, R.id.bt_manual_input);
        // Unchecked cast: the extra must hold a List of Car.
        mCarList = (List<Car>) getActivity().getIntent().getSerializableExtra(C.EXTRA_DATA_LIST);
        mQRCodeView.setDelegate(this);
        buttonManualInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual input skips scanning and all checks and opens the bind screen with two
                // empty strings.
                qrScanSuccess(new String[]{"", ""});
            }
        });
        getActivity().setTitle(R.string.title_qr_scan);
    }

    @Override
    public void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        // Spotting starts 200 ms after the camera opens, and goBindCar uses the same delay when it
        // resumes after a rejected result.
        mQRCodeView.startSpotDelay(200);
    }

    @Override
    public void onStop() {
        // The camera is released whenever the fragment stops and opened again by onStart.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.LOGD(getClass().getSimpleName(), "QR:" + result);
        vibrate();
        goBindCar(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showCustomLong(getActivity(), "打开相机出错");
    }

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private void goBindCar(String result) {
        // Only a 38-character result whose first dot is at index 17 is split. For example, 17
        // characters, a dot and 20 more give an s[0] of length 17 and an s[1] of length 20. Any
        // other shape skips every toast and just restarts spotting. The checks run in order (first
        // part, second part, duplicate), and only the first failure is reported.
        if (!TextUtils.isEmpty(result) && result.length() == 38 && result.indexOf(".") == 17) {
            String[] s = result.split("\\.");
            if (!isVin(s[0])) {
                ToastUtil.showCustomLong(getActivity(), "车架号格式错误！");
            } else if (!isSim(s[1])) {
                ToastUtil.showCustomLong(getActivity(), "SIM卡号格式错误！");
            } else if (isHasCar(s[0])) {
                ToastUtil.showCustomLong(getActivity(), "该车辆已绑定！");
            } else {
                // Spotting stops only on acceptance, and the return keeps the restart below from
                // running.
                mQRCodeView.stopSpot();
                qrScanSuccess(s);
                return;
            }
        }
        mQRCodeView.startSpotDelay(200);
    }

    private boolean isVin(String s) {
        // The pattern is compiled from a string resource on each call, and matches() requires the
        // whole part to match, not just a prefix.
        Pattern vinStr = Pattern.compile(getString(R.string.regex_vin));
        Matcher m = vinStr.matcher(s);
        return m.matches();
    }

    private boolean isSim(String s) {
        Pattern simStr = Pattern.compile(getString(R.string.regex_sim));
        Matcher m = simStr.matcher(s);
        return m.matches();
    }

    private boolean isHasCar(String vin) {
        for (Car car : mCarList) {
            if (vin.equals(car.getVin())) {
                return true;
            }
        }
        return false;
    }

    public void qrScanSuccess(String[] s) {
        FragmentUtils.replaceFragment(this, CarBindFragment.getInstance(s), true);
    }
}
