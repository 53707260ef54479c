/*
 * Shown after sign-up. Start simply closes the screen, while the bind button opens car management,
 * tagged with this screen as its source, and then closes. Opening the screen also removes the
 * stored welcome flag.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.weltetia.mobile.R;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.PrefUtils;

public class LoginSuccessActivity extends BaseActivity implements View.OnClickListener {
    Button mBtStart;
    Button mBtGoBind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logup_success);
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initView() {
        mBtStart = $(R.id.bt_start);
        mBtGoBind = $(R.id.bt_go_bind);
        mBtStart.setOnClickListener(this);
        mBtGoBind.setOnClickListener(this);
        // The welcome flag is removed each time this screen is opened.
        PrefUtils.removeShowWelcome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                finish();
                break;
            case R.id.bt_go_bind:
                clickGoBind();
                break;
            default:
                break;
        }
    }

    private void clickGoBind() {
        Intent intent = new Intent(this, CarManageActivity.class);
        // Passes "LoginSuccessActivity" as the source, so the car management screen can tell it
        // was reached from here.
        intent.putExtra(C.EXTRA_CAR_MANAGE_FROM_ACTIVITY, this.getClass().getSimpleName());
        startActivity(intent);
        finish();
    }
}
