/*
 * Shows three notification switches, each backed by its own PrefUtils setting. On entry every
 * switch is set from its stored value. Each switch has its own click listener, which toggles that
 * switch and saves what switchToggle returns. The saved value therefore follows the shown state,
 * and each setting changes independently of the other two.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.util.PrefUtils;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }

    @Override
    protected void initView() {
        mFiMaintenanceRepair = $(R.id.fi_maintenance_repair);
        mFiAgainstRegulations = $(R.id.fi_against_regulations);
        mFiGeneralize = $(R.id.fi_generalize);
        // The initial state comes from the stored setting, so the switch shows the last saved
        // choice rather than a fixed default.
        mFiMaintenanceRepair.setSwitchSelected(PrefUtils.isMaintenanceRepair());
        mFiMaintenanceRepair.setSwitchOnClickListener(new MaintenanceRepairSwitchOnClickListener());
        mFiAgainstRegulations.setSwitchSelected(PrefUtils.isAgainstRegulations());
        mFiAgainstRegulations.setSwitchOnClickListener(new AgainstRegulationsSwitchOnClickListener());
        mFiGeneralize.setSwitchSelected(PrefUtils.isGeneralize());
        mFiGeneralize.setSwitchOnClickListener(new GeneralizeSwitchOnClickListener());
    }

    private FunctionItem mFiMaintenanceRepair;
    private FunctionItem mFiAgainstRegulations;
    private FunctionItem mFiGeneralize;

    private class MaintenanceRepairSwitchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // switchToggle flips the switch and its return value is stored. The other two
            // listeners follow the same pattern for their own settings.
            PrefUtils.saveMaintenanceRepair(mFiMaintenanceRepair.switchToggle());
        }
    }

    private class AgainstRegulationsSwitchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PrefUtils.saveAgainstRegulations(mFiAgainstRegulations.switchToggle());
        }
    }

    private class GeneralizeSwitchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PrefUtils.saveGeneralize(mFiGeneralize.switchToggle());
        }
    }
}
