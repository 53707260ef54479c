/*
 * Home screen of the vehicle app. It loads the home data and fills the car info, parking address,
 * mileage, battery and status buttons from it. In experience mode (App.sIsExp) it builds demo data
 * locally after a delay instead of calling the server. Air-conditioning and charging are shown as
 * frame animations: Timer tasks post messages to MainHandler, which swaps the images on the main
 * thread. Toolbar and button clicks open other activities; some are gated on the VIN saved in
 * PrefUtils, and their results trigger a reload.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.AnalysisActivity;
import com.weltetia.mobile.activity.CarManageActivity;
import com.weltetia.mobile.activity.ChargeActivity;
import com.weltetia.mobile.activity.ControlActivity;
import com.weltetia.mobile.activity.DoorActivity;
import com.weltetia.mobile.activity.MessageCenterActivity;
import com.weltetia.mobile.activity.NaviActivity;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.HomeData;
import com.weltetia.mobile.bean.HomeEnergy;
import com.weltetia.mobile.bean.HomeInfo;
import com.weltetia.mobile.bean.HomeLocation;
import com.weltetia.mobile.bean.HomeStatus;
import com.weltetia.mobile.bean.ReadStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.view.ToastUtil;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message.what codes that MainHandler uses to tell an air tick from a battery tick.
     */
    private static final int START_AIR = 0;
    private static final int START_BATTERY = 2;

    protected SwipeRefreshLayout mRefreshLayout;
    private View mLlSwitchCar;
    private View mClEnergy;
    private SimpleDraweeView mSdvModePic;
    private TextView mTvModeName;
    private TextView mTvGreetings;
    private TextView mTvMileage;
    private TextView mTvEnergy;
    private TextView mTvAddress;
    private ImageButton mIbStartup;
    private ImageButton mIbAir;
    private ImageButton mIbDoor;
    private ImageButton mIbCharge;
    private ImageView mIvCar;
    private ImageView mIvAirAnim;
    private ImageView mIvBattery;
    private ImageView mIvBatteryAnim;

    private BGABadgeTextView mTvMenuNotify;
    private TextView mTvMenuExpMode;

    /**
     * At most one task per kind is live: each start method cancels the previous task before
     * scheduling a new one.
     */
    private AirAnimTask mAirAnimTask;
    private BatteryAnimTask mBatteryAnimTask;
    private MainHandler mHandler;
    /**
     * Next frame number for each animation, shared by the tasks' constructors, the setImage
     * methods and the stop methods, which reset it to 1.
     */
    private int mAirIndex = 1;
    private int mBatteryIndex = 1;

    private static final int PLAY_COUNT = 20;    // 播放动画次数
    /**
     * Reset to 20 on every start; MainHandler takes one off per tick. An air run (200 ms period)
     * lasts about 4 s and a battery run (300 ms) about 6 s before the task stops itself.
     */
    private int mAirPlayCount = PLAY_COUNT;
    private int mBatteryPlayCount = PLAY_COUNT;
    /**
     * Each Timer runs its tasks on its own background thread, which is why the tasks only post
     * messages to mHandler and never touch views.
     */
    private Timer mAirTimer = new Timer();
    private Timer mBatteryTimer = new Timer();

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    /**
     * Reloads only on RESULT_OK. Returning from car management or from any screen opened with
     * REQUEST_EXP_MODE re-requests the home data; returning from the message center refreshes only
     * the unread badge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case C.REQUEST_CAR_MANAGE:          // 我的车辆
                    requestHome();
                    break;
                case C.REQUEST_MESSAGE_TYPE:          // 消息
                    requestReadStatus();
                    break;
                case C.REQUEST_EXP_MODE:         // 远程控制
                    requestHome();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Both init calls must come before the requests, because the callbacks write to
        // mTvMenuExpMode (set in initToolbar) and mRefreshLayout (set in initView).
        initToolbar(view);
        initView(view);
        requestHome();
        requestReadStatus();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tasks are cancelled, and the two Timers with them, which ends their threads.
        stopAirAnimTask();
        stopBatteryAnimTask();
        // A cancelled Timer accepts no further tasks, so nothing may schedule animations on this
        // fragment after this point.
        mAirTimer.cancel();
        mBatteryTimer.cancel();
    }

    private void initView(View view) {
        // Created here, on the main thread, so its messages are handled on the main thread where
        // the views can be changed.
        mHandler = new MainHandler(this);

        mRefreshLayout = (SwipeRefreshLayout) $(view, R.id.srl_layout);
        mLlSwitchCar = $(view, R.id.ll_switch_car);
        mClEnergy = $(view, R.id.cl_energy);
        mSdvModePic = (SimpleDraweeView) $(view, R.id.sdv_home_mode_pic);
        mTvModeName = (TextView) $(view, R.id.tv_home_mode_name);
        mTvGreetings = (TextView) $(view, R.id.tv_home_greetings);
        mTvMileage = (TextView) $(view, R.id.tv_home_mileage);
        mTvEnergy = (TextView) $(view, R.id.tv_home_energy);
        mTvAddress = (TextView) $(view, R.id.tv_home_address);
        mIbStartup = (ImageButton) $(view, R.id.ib_home_startup);
        mIbAir = (ImageButton) $(view, R.id.ib_home_air);
        mIbDoor = (ImageButton) $(view, R.id.ib_home_door);
        mIbCharge = (ImageButton) $(view, R.id.ib_home_charge);
        mIvBattery = (ImageView) $(view, R.id.iv_battery);
        mIvCar = (ImageView) $(view, R.id.iv_car);
        mIvAirAnim = (ImageView) $(view, R.id.iv_air_anim);
        mIvBatteryAnim = (ImageView) $(view, R.id.iv_battery_anim);

        mRefreshLayout.setEnabled(true);
        
        mRefreshLayout.setOnRefreshListener(this);
        mLlSwitchCar.setOnClickListener(this);
        mClEnergy.setOnClickListener(this);
        mIbStartup.setOnClickListener(this);
        mIbAir.setOnClickListener(this);
        mIbDoor.setOnClickListener(this);
        mIbCharge.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
    }

    private void initToolbar(View view) {
        $(view, R.id.include_toolbar).setBackground(null);
        TextView tvTitle = (TextView) $(view, R.id.tv_toolbar_title);
        tvTitle.setText(null);

        ImageButton ibLeft = (ImageButton) $(view, R.id.ib_back);
        ibLeft.setImageResource(R.drawable.ic_icon);

        mTvMenuNotify = (BGABadgeTextView) $(view, R.id.tv_menu);
        mTvMenuExpMode = (TextView) $(view, R.id.tv_menu1);
        mTvMenuNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_notifications, 0, 0, 0);

        mTvMenuNotify.setVisibility(View.VISIBLE);

        mTvMenuNotify.setOnClickListener(this);
        mTvMenuExpMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In experience mode, the message-center and car-switch entries do nothing.
        switch (v.getId()) {
            case R.id.tv_menu:              // 消息中心
                if (!App.sIsExp) {
                    startActivityForResult(new Intent(getActivity(), MessageCenterActivity.class), C.REQUEST_MESSAGE_TYPE);
                }
                break;
            case R.id.tv_menu1:             // 体验模式
                clickExp(App.sIsExp);
                break;
            case R.id.ll_switch_car:        // 切换车辆
                if (!App.sIsExp) {
                    startActivityForResult(new Intent(getActivity(), CarManageActivity.class), C.REQUEST_CAR_MANAGE);
                }
                break;
            case R.id.cl_energy:            // 能耗分析
                startActivity(new Intent(getActivity(), AnalysisActivity.class));
                break;
            case R.id.tv_home_address:      // 停车位置
                clickCarAddress();
                break;
            case R.id.ib_home_startup:      // 启动
                // Blocks the control screens when no VIN is stored, or when the VIN is "-1"
                // outside experience mode. "-1" is the same value for which initInfo shows the
                // experience-mode menu, so in experience mode it passes.
                if (TextUtils.isEmpty(PrefUtils.getVin()) || ("-1".equals(PrefUtils.getVin()) && !App.sIsExp)) {
                    ToastUtil.showCustomLong(getActivity(), R.string.toast_pleast_bind_car);
                } else {
                    startActivityForResult(new Intent(getActivity(), ControlActivity.class), C.REQUEST_EXP_MODE);
                }
                break;
            case R.id.ib_home_air:          // 空调
                if (TextUtils.isEmpty(PrefUtils.getVin()) || ("-1".equals(PrefUtils.getVin()) && !App.sIsExp)) {
                    ToastUtil.showCustomLong(getActivity(), R.string.toast_pleast_bind_car);
                } else {
                    startActivityForResult(new Intent(getActivity(), ControlActivity.class), C.REQUEST_EXP_MODE);
                }
                break;
            case R.id.ib_home_door:         // 车门
                if (TextUtils.isEmpty(PrefUtils.getVin()) || ("-1".equals(PrefUtils.getVin()) && !App.sIsExp)) {
                    ToastUtil.showCustomLong(getActivity(), R.string.toast_pleast_bind_car);
                } else {
                    // Only the door screen is opened without a request code, so returning from it
                    // triggers no reload.
                    startActivity(new Intent(getActivity(), DoorActivity.class));
                }
                break;
            case R.id.ib_home_charge:       // 充电管理
                if (TextUtils.isEmpty(PrefUtils.getVin()) || ("-1".equals(PrefUtils.getVin()) && !App.sIsExp)) {
                    ToastUtil.showCustomLong(getActivity(), R.string.toast_pleast_bind_car);
                } else {
                    startActivityForResult(new Intent(getActivity(), ChargeActivity.class), C.REQUEST_EXP_MODE);
                }
                break;
        }
    }

    /**
     * Each of the four parts may be null; every init method falls back to placeholder text or the
     * off images.
     */
    private void initData(HomeData homeData) {
        HomeInfo info = homeData.getInfo();
        HomeLocation location = homeData.getLocation();
        HomeEnergy energy = homeData.getEnergy();
        HomeStatus status = homeData.getStatus();

        initInfo(info);
        initLocation(location);
        initEnergy(energy, status);
        initStatus(status);
    }

    private void initInfo(HomeInfo info) {
        if (info != null) {
            // The saved VIN is what onClick checks before opening the control screens.
            PrefUtils.saveVin(info.getVin());

            // The experience-mode toggle is offered only for VIN "-1". Its label shows the action
            // that a click on it would take.
            if ("-1".equals(info.getVin())) {
                mTvMenuExpMode.setVisibility(View.VISIBLE);

                if (App.sIsExp) {
                    mTvMenuExpMode.setText(R.string.tv_menu1_exp_off);
                } else {
                    mTvMenuExpMode.setText(R.string.tv_menu1_exp);
                }
            } else {
                mTvMenuExpMode.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(info.getModelPic())) {
                mSdvModePic.setImageURI("");
            } else {
                mSdvModePic.setImageURI(info.getModelPic());
            }

            if (TextUtils.isEmpty(info.getModelName())) {
                mTvModeName.setText(getString(R.string.tv_no_data));
            } else {
                mTvModeName.setText(info.getModelName());
            }

            if (TextUtils.isEmpty(info.getGreetings())) {
                mTvGreetings.setText(getString(R.string.tv_no_data));
            } else {
                mTvGreetings.setText(info.getGreetings());
            }
        } else {
            mSdvModePic.setImageURI("");
            mTvModeName.setText(getString(R.string.tv_no_data));
            mTvGreetings.setText(getString(R.string.tv_no_data));
        }
    }

    private void initLocation(HomeLocation location) {
        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            mTvAddress.setText(location.getAddress());
        } else {
            mTvAddress.setText(getString(R.string.tv_no_data));
        }
    }

    private void initEnergy(HomeEnergy energy, HomeStatus status) {
        if (energy != null) {
            // A value of -1 is shown as C.NO_DATA. Energy of 20 or below, -1 included, is drawn in
            // red.
            mTvMileage.setText(String.valueOf((energy.getMileage() == -1 ? C.NO_DATA : energy.getMileage())));
            mTvEnergy.setText(String.valueOf((energy.getEnergy() == -1 ? C.NO_DATA : energy.getEnergy())));
            mTvEnergy.setTextColor(getResources().getColor(energy.getEnergy() > 20 ? R.color.text_white_color : R.color.text_red_color));

            // Clamped to at least 10 so that the icon number below is never 0. For example energy
            // 47 gives ic_battery_small_4, and energy 5 or -1 gives ic_battery_small_1.
            int battery = energy.getEnergy() < 10 ? 10 : energy.getEnergy();

            // The charging animation runs only when status reports charge == 1; otherwise any
            // running battery animation is cancelled.
            if (status != null && status.getCharge() == 1) {
                mIvBatteryAnim.setVisibility(View.VISIBLE);
                startBatteryAnimTask(battery);
            } else {
                mIvBatteryAnim.setVisibility(View.GONE);
                stopBatteryAnimTask();
            }

            String iconName = "ic_battery_small_" + battery / 10;
            int icon = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
            mIvBattery.setImageResource(icon);
        } else {
            mTvMileage.setText(C.NO_DATA);
            mTvEnergy.setText(C.NO_DATA);
            mTvEnergy.setTextColor(getResources().getColor(R.color.text_red_color));
            mIvBatteryAnim.setVisibility(View.GONE);
            mIvBattery.setImageResource(R.drawable.ic_battery_small_1);

            stopBatteryAnimTask();
        }
    }

    private void initStatus(HomeStatus status) {
        if (status != null) {
            mIvCar.setImageResource(status.getStartup() == 1 ? R.drawable.ic_home_car_1 : R.drawable.ic_home_car_0);
            mIbStartup.setImageResource(status.getStartup() == 1 ? R.drawable.ic_home_bt_startup_1 : R.drawable.ic_home_bt_startup_0);
            // Air values 1 and 2 both count as on. setAirImage later picks the hot frames for 2
            // and the cool frames for 1.
            mIbAir.setImageResource(status.getAir() == 1 || status.getAir() == 2 ? R.drawable.ic_home_bt_air_1 : R.drawable.ic_home_bt_air_0);
            mIbDoor.setImageResource(status.getDoor() == 1 ? R.drawable.ic_home_bt_door_1 : R.drawable.ic_home_bt_door_0);
            mIbCharge.setImageResource(status.getCharge() == 1 ? R.drawable.ic_home_bt_charge_1 : R.drawable.ic_home_bt_charge_0);

            if (status.getAir() == 1 || status.getAir() == 2) {
                mIvAirAnim.setVisibility(View.VISIBLE);
                // A speed of 3 gives a frame period of 300 - 300 + 200 = 200 ms in
                // startAirAnimTask.
                startAirAnimTask(status.getAir(), 3);
            } else {
                mIvAirAnim.setVisibility(View.GONE);
                stopAirAnimTask();
            }
        } else {
            mIvCar.setImageResource(R.drawable.ic_home_car_0);
            mIbStartup.setImageResource(R.drawable.ic_home_bt_startup_0);
            mIbAir.setImageResource(R.drawable.ic_home_bt_air_0);
            mIbDoor.setImageResource(R.drawable.ic_home_bt_door_0);
            mIbCharge.setImageResource(R.drawable.ic_home_bt_charge_0);

            mIvAirAnim.setVisibility(View.GONE);
            stopAirAnimTask();
        }
    }

    @Override
    public void onRefresh() {
        // Only requestHome clears the refresh spinner; requestReadStatus has no onFinish of its
        // own.
        requestHome();
        requestReadStatus();
    }

    private void clickCarAddress() {
        Intent intent = new Intent(getActivity(), NaviActivity.class);
        intent.putExtra(C.EXTRA_IS_SHOW_CAR_LOCATION, true);
        startActivity(intent);
    }

    /**
     * isExp is the mode before the click. Entering experience mode clears App's cached home,
     * charge-task, charge and control data. The flag is then flipped, and requestHome loads from
     * the source that matches the new mode.
     */
    private void clickExp(boolean isExp) {
        if (isExp) {
            mTvMenuExpMode.setText(R.string.tv_menu1_exp);
        } else {
            mTvMenuExpMode.setText(R.string.tv_menu1_exp_off);
            App.sHomeData = null;
            App.sChargeTaskList = null;
            App.sCharge = null;
            App.sControl = null;
        }

        App.sIsExp = !isExp;
        requestHome();
    }

    /**
     * 首页之局数据及状态接口
     */
    private void requestHome() {
        // In experience mode the server is not called; the demo loader fills the screen after a
        // delay.
        if (App.sIsExp) {
            testRequestHome();
            return;
        }

        LoadingDialog.showDialog(getActivity());
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_HOME, null);
        RetrofitClient.getInstance(getActivity()).createBaseApi()
                .apiHome(body)
                .enqueue(new BaseCallback<BaseStatus<HomeData>>(getActivity()) {
                    @Override
                    public void onSuccess(@NonNull BaseStatus<HomeData> homeData) {
                        super.onSuccess(homeData);
                        initData(homeData.getData());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The swipe spinner is stopped here rather than in onSuccess.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 消息与车管家阅读情况
     */
    private void requestReadStatus() {
        // Runs in both modes, since it has no experience-mode check.
        LoadingDialog.showDialog(getActivity());
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_READ_STATUS, null);
        RetrofitClient.getInstance(getActivity()).createBaseApi()
                .apiReadStatus(body)
                .enqueue(new BaseCallback<BaseStatus<ReadStatus>>(getActivity()) {
                    @Override
                    public void onSuccess(@NonNull BaseStatus<ReadStatus> readStatus) {
                        super.onSuccess(readStatus);

                        // Any unread count above zero shows a dot badge, without the number; zero
                        // or less hides it.
                        if (readStatus.getData().getUnReadNum() > 0) {
                            mTvMenuNotify.showCirclePointBadge();
                        } else {
                            mTvMenuNotify.hiddenBadge();
                        }
                    }
                });
    }

    private void setAirImage(int airType) {
        // Loops over frames 1 to 12: after frame 12 has been shown the index is 13, which wraps
        // back to 1.
        mAirIndex = mAirIndex > 12 ? 1 : mAirIndex;
        // The index is read and then incremented, so each call shows the current frame and moves
        // on one.
        String iconName = airType == 2 ? "ic_air_hot_" + mAirIndex++ : "ic_air_cool_" + mAirIndex++;
        int icon = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
        mIvAirAnim.setImageResource(icon);
    }

    private void setBatteryImage(int type) {
        // Frames run from the start level up to 10, then wrap back to type. For example, with type
        // 4 the frames are 4, 5, 6 … 10, 4, 5 and so on.
        mBatteryIndex = mBatteryIndex <= 10 ? mBatteryIndex : type;
        String iconName = "ic_battery_" + mBatteryIndex++;
        int icon = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
        mIvBatteryAnim.setImageResource(icon);
    }

    private void startAirAnimTask(int airType, int type) {
        mAirPlayCount = PLAY_COUNT;
        // stopAirAnimTask sets the field to null, so a new task is always built. A TimerTask that
        // has been scheduled or cancelled cannot be scheduled again.
        stopAirAnimTask();
        if (mAirAnimTask == null) {
            mAirAnimTask = new AirAnimTask(airType);
        }
        // type 3 gives 200 ms, type 2 gives 300 ms and type 1 gives 400 ms; a higher type means
        // faster frames.
        int period = 300 - type * 100 + 200;
        // A delay of 0 draws the first frame at once.
        mAirTimer.schedule(mAirAnimTask, 0, period);
    }

    private void startBatteryAnimTask(int type) {
        mBatteryPlayCount = PLAY_COUNT;
        // Stopping resets mBatteryIndex to 1, and the constructor below then sets it to the charge
        // level.
        stopBatteryAnimTask();
        if (mBatteryAnimTask == null) {
            mBatteryAnimTask = new BatteryAnimTask(type);
        }
        mBatteryTimer.schedule(mBatteryAnimTask, 0, 300);
    }

    /**
     * Resets the frame index even when no task is running, so the next run starts from frame 1.
     */
    private void stopAirAnimTask() {
        mAirIndex = 1;
        if (mAirAnimTask != null) {
            mAirAnimTask.cancel();
            mAirAnimTask = null;
        }
    }

    private void stopBatteryAnimTask() {
        mBatteryIndex = 1;
        if (mBatteryAnimTask != null) {
            mBatteryAnimTask.cancel();
            mBatteryAnimTask = null;
        }
    }

    private class AirAnimTask extends TimerTask {
        /**
         * Air mode passed on to the handler: 2 selects the hot frames, any other value the cool
         * ones.
         */
        private int mHotCool;

        public AirAnimTask(int hotCool) {
            mHotCool = hotCool;
            mAirIndex = 1;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so the frame change is handed over to mHandler.
            Message msg = new Message();
            msg.what = START_AIR;
            msg.arg1 = mHotCool;
            mHandler.sendMessage(msg);
        }
    }

    private class BatteryAnimTask extends TimerTask {
        /**
         * Battery percentage; divided by 10 it is both the first frame and the frame the cycle
         * wraps back to. For example 47 gives 4.
         */
        private int mIndex;

        public BatteryAnimTask(int index) {
            mIndex = index;
            mBatteryIndex = mIndex / 10;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = START_BATTERY;
            msg.arg1 = mIndex / 10;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep it in memory.
     */
    public static class MainHandler extends Handler {
        WeakReference<HomeFragment> fragment;

        public MainHandler(HomeFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment homeFragment = fragment.get();
            switch (msg.what) {
                case START_AIR:
                    // Each tick uses up one play. When the count reaches zero, the tick stops the
                    // task, which resets the index to 1, and then draws one final frame.
                    if (homeFragment.mAirPlayCount > 0) {
                        homeFragment.mAirPlayCount--;
                        homeFragment.setAirImage(msg.arg1);
                    } else {
                        homeFragment.stopAirAnimTask();
                        homeFragment.setAirImage(msg.arg1);
                    }
                    break;
                case START_BATTERY:
                    if (homeFragment.mBatteryPlayCount > 0) {
                        homeFragment.mBatteryPlayCount--;
                        homeFragment.setBatteryImage(msg.arg1);
                    } else {
                        homeFragment.stopBatteryAnimTask();
                        homeFragment.setBatteryImage(msg.arg1);
                    }
                    break;
            }
        }
    }

    private void testRequestHome() {
        LoadingDialog.showDialog(getActivity());
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Sleeps 2000 ms on a worker thread. Anything that touches views is posted
                    // back with runOnUiThread, unless the screen has been left meanwhile.
                    Thread.sleep(2000);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // App.initHomeData fills App.sHomeData with the demo data, which is
                            // then rendered exactly like a server reply.
                            App.initHomeData();
                            initData(App.sHomeData);

                            // Dismissed here directly, because this path has no BaseCallback.
                            LoadingDialog.dismissDialog();
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
