/*
 * Opens MessageListFragment in the shared fragment container, using a MessageInfo built here
 * rather than one taken from the intent.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.MessageInfo;
import com.weltetia.mobile.fragment.MessageListFragment;
import com.weltetia.mobile.util.FragmentUtils;

public class MessageListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);
    }

    @Override
    protected void initView() {
        super.initView();
        MessageInfo info = new MessageInfo();
        info.setTitle(getString(R.string.tv_dynamic_message));
        // The title comes from tv_dynamic_message and the type is fixed at 6. These are the only
        // two fields set before the info is passed to MessageListFragment.getInstance.
        info.setMsgType(6);
        FragmentUtils.addFragment(getSupportFragmentManager(), MessageListFragment.getInstance(info), R.id.fragment_container);
    }
}
