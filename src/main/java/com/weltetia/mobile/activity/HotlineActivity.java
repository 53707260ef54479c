/*
 * Help screen with one button that opens the phone dialer at the hotline number.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.weltetia.mobile.R;

public class HotlineActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);
    }

    @Override
    protected void initView() {
        $(R.id.bt_call_hotline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_call_hotline:
                // The dial action only fills in the number in the dialer and does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:4001234567"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
