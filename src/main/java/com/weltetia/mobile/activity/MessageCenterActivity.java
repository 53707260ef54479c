/*
 * Shows MessageCenterFragment in the shared fragment container layout and always reports RESULT_OK
 * to its caller when it closes.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.MessageCenterFragment;
import com.weltetia.mobile.util.FragmentUtils;

public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment is added into fragment_container, which must exist in
        // activity_base_fragment_container.
        FragmentUtils.addFragment(getSupportFragmentManager(), MessageCenterFragment.getInstance(), R.id.fragment_container);
    }

    @Override
    public void finish() {
        // Set just before finishing, so every exit path, back press included, returns RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
