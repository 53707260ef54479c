/*
 * Shows the settings screen. Two rows open the notification and fence screens, and two switch rows
 * show and store the auto-login and track-record preferences through PrefUtils. Switch state is
 * loaded from the stored preferences when the view is set up, and each switch click saves the
 * value that switchToggle returns.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.util.PrefUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private FunctionItem mFiTrackRecord;
    private FunctionItem mFiAutoLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        FunctionItem fiNotification;
        FunctionItem fiElectronicFence;

        fiNotification = $(R.id.fi_notification);
        mFiAutoLogin = $(R.id.fi_auto_login);
        mFiTrackRecord = $(R.id.fi_track_record);
        fiElectronicFence = $(R.id.fi_electronic_fence);

        fiNotification.setOnClickListener(this);
        // Both switches start from the stored values, so the screen matches the saved preferences
        // when it opens.
        mFiAutoLogin.setSwitchSelected(PrefUtils.isAutoLogin());
        mFiAutoLogin.setSwitchOnClickListener(new AutoLoginOnClickListener());
        mFiTrackRecord.setSwitchSelected(PrefUtils.isTrackRecord());
        mFiTrackRecord.setSwitchOnClickListener(new TrackRecordOnClickListener());
        fiElectronicFence.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_notification:
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case R.id.fi_electronic_fence:
                startActivity(new Intent(this, FenceActivity.class));
                break;

            default:
                break;
        }
    }

    private class AutoLoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stores whatever switchToggle returns, so the saved flag follows the switch after
            // each click.
            PrefUtils.saveAutoLogin(mFiAutoLogin.switchToggle());
        }
    }

    private class TrackRecordOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PrefUtils.saveTrackRecord(mFiTrackRecord.switchToggle());
        }
    }
}
