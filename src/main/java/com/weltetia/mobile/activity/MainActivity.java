/*
 * Hosts four main tabs in a LazyViewPager kept in step with a TabLayout, with swiping turned off
 * so switching happens only through the tabs. It also checks the app version and opens
 * LoginSuccessActivity when PrefUtils says a welcome is due. Foreground state is tracked in a
 * static flag. A local broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * logs pushed messages. Leaving the app takes two back presses within two seconds.
 */
package com.weltetia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.fragment.CommunityFragment;
import com.weltetia.mobile.fragment.HomeFragment;
import com.weltetia.mobile.fragment.MineFragment;
import com.weltetia.mobile.fragment.ServiceFragment;
import com.weltetia.mobile.util.JiGuangUtil;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.weltetia.mobile.view.lazyViewPager.LazyViewPager;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerMessageReceiver();
    }

    /**
     * Static, so it reflects whichever MainActivity instance last resumed or paused; it is true
     * only between onResume and onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initView() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        LazyViewPager mViewPager = (LazyViewPager) $(R.id.container);
        // Set up the ViewPager with the sections adapter.
        TabLayout tabLayout = (TabLayout) $(R.id.tabs);
        // Runs before the pager is attached and sets the bottom margin of every ImageView found
        // anywhere inside the TabLayout to the tab_text_margin_icon dimension.
        changeIconImgBottomMargin(tabLayout, getResources().getDimensionPixelOffset(R.dimen.tab_text_margin_icon));
        // Disables swiping, so pages change only through tab selection.
        mViewPager.setSlide(false);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The two listeners link both ways: a page change moves the tab indicator, and a tab tap
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        Utils.checkVersion(this);//检测版本

        // Reads the flag that LogupActivity sets after a successful registration; this code does
        // not clear it.
        if (PrefUtils.isShowWelcome()) {
            startActivity(new Intent(this, LoginSuccessActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through exit so a single back press does not close the app.
        exit();
    }

    public class SectionsPagerAdapter extends LazyFragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = HomeFragment.getInstance();
                    break;
                case 1:
                    fragment = ServiceFragment.getInstance();
                    break;
                case 2:
                    fragment = CommunityFragment.getInstance();
                    break;
                case 3:
                    fragment = MineFragment.getInstance();
                    break;
                default:
                    fragment = MineFragment.getInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem; raising it without adding a case would
            // show MineFragment on each new page.
            return 4;
        }

    }

    /**
     * 改变TabLayout icon的外边距
     */
    private void changeIconImgBottomMargin(ViewGroup viewGroup, int margin) {
        // Walks the view tree depth-first and descends into every nested ViewGroup, so icons
        // wrapped inside tab views are reached.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeIconImgBottomMargin((ViewGroup) child, margin);
            } else if (child instanceof ImageView) {
                // Assumes each ImageView's layout params are MarginLayoutParams; any other type
                // throws ClassCastException here.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                params.bottomMargin = margin;
                // The new margin takes effect only on the next layout pass, hence the request.
                child.requestLayout();
            }
        }
    }

    /**
     * Time of the last back press that only showed the toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    public void exit() {
        // A second press within 2000 ms of the first exits. Presses at 10000 and 11500 ms differ
        // by 1500, so the second calls super.onBackPressed. Presses 2500 ms apart just show the
        // toast again and restart the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtil.showCustomLong(this, R.string.toast_pressd_exit);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Only local broadcasts carrying this action reach the receiver, since registration goes
     * through LocalBroadcastManager.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds a text from the message and, when JiGuangUtil.isEmpty says the extras are
                // not empty, the extras too. For example, message "hi" with empty extras logs
                // "message : hi\n". The result is only logged and never shown to the user.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!JiGuangUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    LogUtils.LOGD(getClass().getSimpleName(), "messge+extras:" + showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    private void testPopupWindow() {
        // Shows the loading dialog and waits 2000 ms on a background thread, then on the UI thread
        // dismisses it and opens LoginSuccessActivity.
        LoadingDialog.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                            startActivity(new Intent(MainActivity.this, LoginSuccessActivity.class));
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
