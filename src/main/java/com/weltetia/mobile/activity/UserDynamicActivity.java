/*
 * Hosts a DynamicFragment for one car owner, whose id and type come from the launching intent.
 * setHead lets a caller load the toolbar's head image from a URL.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.DynamicFragment;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.FragmentUtils;

public class UserDynamicActivity extends BaseActivity {
    private SimpleDraweeView mSdvHead;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dynamic);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The head view is looked up in initToolbar, so setHead must not be called before
        // initToolbar has run.
        mSdvHead = $(R.id.sdv_head);
    }

    @Override
    protected void initView() {
        // A missing id becomes 0 and a missing type becomes null. Both are passed unchanged to the
        // fragment.
        int carOwnerId = getIntent().getIntExtra(C.EXTRA_CAR_OWNER_ID, 0);
        String carOwnerType = getIntent().getStringExtra(C.EXTRA_CAR_OWNER_TYPE);

        FragmentUtils.addFragment(
                getSupportFragmentManager(),
                DynamicFragment.getInstance(carOwnerId, carOwnerType),
                R.id.fragment_container);
    }

    public void setHead(String url) {
        mSdvHead.setImageURI(url);
    }
}
