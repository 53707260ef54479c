/*
 * Hosts the help screen by adding HelpFragment into the generic fragment container layout.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.HelpFragment;
import com.weltetia.mobile.util.FragmentUtils;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);
    }

    @Override
    protected void initView() {
        // The fragment is added from initView, after the container layout has been set in
        // onCreate.
        FragmentUtils.addFragment(getSupportFragmentManager(),
                HelpFragment.getInstance(), R.id.fragment_container);
    }
}
