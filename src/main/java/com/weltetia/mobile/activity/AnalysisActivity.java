/*
 * Shows driving analysis: two header text views for total mileage and days of ownership, and a
 * three-tab pager whose pages are AnalysisFragment instances, one per API name in the API array.
 * initView links the tab bar and the pager so each follows the other, turns off swiping, and then
 * requests the header figures for the VIN stored in preferences. In trial mode (App.sIsExp) the
 * network call is replaced by a background thread that waits two seconds and then fills in fixed
 * values on the UI thread.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.DriveInfoData;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.fragment.AnalysisFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.weltetia.mobile.view.lazyViewPager.LazyViewPager;

import java.text.MessageFormat;
import java.util.HashMap;

import okhttp3.FormBody;

/**
 * 数据分析
 */
public class AnalysisActivity extends BaseActivity {

    /**
     * MessageFormat templates: {0} receives the number and Html.fromHtml shows it enlarged above
     * its caption. For example, 100 renders as a large "100" followed by KM, with the caption on
     * the next line. MessageFormat groups digits by the default locale, so 12345 may appear as
     * 12,345.
     */
    private static String MILEAGE = "<big><big>{0}</big></big>KM<br>累计行驶里程";
    private static String DAYS = "<big><big>{0}</big></big>天<br>陪伴时间";
    /**
     * The tab order follows this array: index 0 is mileage, 1 is driving and 2 is charging.
     * getCount must stay equal to its length, or getItem will index past the end.
     */
    private static String[] API = {HttpCfg.API_ANALYSIS_MILEAGE, HttpCfg.API_ANALYSIS_DRIVING, HttpCfg.API_ANALYSIS_CHARGING};
    private TextView mTvTotalMileage;
    private TextView mTvCompanyDays;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTotalMileage = $(R.id.tv_totle_mileage);
        mTvCompanyDays = $(R.id.tv_company_days);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        TabLayout tabLayout = $(R.id.tabs);
        LazyViewPager viewPager = $(R.id.container);
        // With sliding off, pages change only when a tab is tapped, through the listener added
        // below.
        viewPager.setSlide(false); // 禁止 ViewPager 滑动
        viewPager.setAdapter(sectionsPagerAdapter);
        // The two listeners keep tab and page selection in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        String vin = PrefUtils.getVin();
        requestDriveInfo(vin);
    }

    private void requestDriveInfo(String vin) {
        if (App.sIsExp) {
            testRequestDriveInfo();
            return;
        }
        LoadingDialog.showDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("vin", vin);
        FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_DRIVE_INFO, params);
        RetrofitClient.getInstance(this).createBaseApi().apiDriveMileage(formBody)
                .enqueue(new BaseCallback<BaseStatus<DriveInfoData>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<DriveInfoData> driveInfoDataBaseStatus) {
                        super.onSuccess(driveInfoDataBaseStatus);
                        // Both headers are filled from the same response data: the mileage and the
                        // buyDays value each become the {0} argument of their template.
                        mTvTotalMileage.setText(Html.fromHtml(MessageFormat.format(MILEAGE, driveInfoDataBaseStatus.getData().getMileage())));
                        mTvCompanyDays.setText(Html.fromHtml(MessageFormat.format(DAYS, driveInfoDataBaseStatus.getData().getBuyDays())));
                    }
                });
    }

    private void testRequestDriveInfo() {
        LoadingDialog.showDialog(this);
        // A plain thread sleeps to imitate network delay. The views are updated through
        // runOnUiThread because they may only be touched on the main thread, and the loading
        // dialog is dismissed there too.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvTotalMileage.setText(Html.fromHtml(MessageFormat.format(MILEAGE, 100)));
                            mTvCompanyDays.setText(Html.fromHtml(MessageFormat.format(DAYS, 10)));
                            LoadingDialog.dismissDialog();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    class SectionsPagerAdapter extends LazyFragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            // Each position builds its page from AnalysisFragment.getInstance with the API name at
            // the same index.
            return AnalysisFragment.getInstance(API[position]);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
