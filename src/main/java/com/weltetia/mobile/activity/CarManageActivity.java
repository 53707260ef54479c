/*
 * Hosts CarManageFragment in the shared fragment-container layout, and tells the caller on exit
 * that car data should be reloaded.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.CarManageFragment;
import com.weltetia.mobile.util.FragmentUtils;

/**
 * 车辆管理
 */
public class CarManageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentUtils.addFragment(getSupportFragmentManager(), CarManageFragment.getInstance(), R.id.fragment_container);
    }

    @Override
    public void finish() {
        // RESULT_OK is returned on every exit, whether or not anything changed in the fragment.
        setResult(RESULT_OK); //提示页面车辆状态发生变化,需要重新加载数据
        super.finish();
    }
}
