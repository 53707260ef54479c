/*
 * Hosts QrScanFragment in the shared fragment-container layout so that car binding runs entirely
 * inside that fragment.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.QrScanFragment;
import com.weltetia.mobile.util.FragmentUtils;

/**
 * 绑定车辆
 */
public class CarBindActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);

    }

    @Override
    protected void initView() {
        FragmentUtils.addFragment(getSupportFragmentManager(), QrScanFragment.getInstance(), R.id.fragment_container);
    }
}
