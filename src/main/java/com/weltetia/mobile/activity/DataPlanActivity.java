/*
 * Shows the data-plan service screen; it only sets its layout on creation and adds nothing beyond
 * BaseActivity.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weltetia.mobile.R;

/**
 * @TODO: 流量服务界面
 */
public class DataPlanActivity extends BaseActivity {
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_plan);
	}
}
