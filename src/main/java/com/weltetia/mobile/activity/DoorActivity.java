/*
 * Shows the open or closed state of a car's four doors as images and reloads it on
 * pull-to-refresh. initView binds the views, reads the stored VIN once and requests the state, and
 * onRefresh repeats that request with the same VIN. requestDoorState either posts the VIN to the
 * door API or, when App.sIsExp is set, builds a sample Door after a delay. Both paths end in
 * initData, which maps each door value to one of two drawables, and both stop the refresh spinner.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Door;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 车门状态
 */
public class DoorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private ImageView mIvDoorLeftFront;
    private ImageView mIvDoorLeftBack;
    private ImageView mIvDoorRightFront;
    private ImageView mIvDoorRightBack;
    private TextView mTvPsiLeftFront;
    private TextView mTvPsiLeftBack;
    private TextView mTvPsiRightFront;
    private TextView mTvPsiRightBack;
    /**
     * Read once in initView from PrefUtils. Every later refresh reuses this value, so a VIN
     * changed in preferences is not picked up until initView runs again.
     */
    private String mVin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout = $(R.id.srl_layout);
        mIvDoorLeftFront = $(R.id.iv_door_left_front);
        mIvDoorLeftBack = $(R.id.iv_door_left_back);
        mIvDoorRightFront = $(R.id.iv_door_right_front);
        mIvDoorRightBack = $(R.id.iv_door_right_back);
        mTvPsiLeftFront = $(R.id.tv_psi_left_front);
        mTvPsiLeftBack = $(R.id.tv_psi_left_back);
        mTvPsiRightFront = $(R.id.tv_psi_right_front);
        mTvPsiRightBack = $(R.id.tv_psi_right_back);

        mRefreshLayout.setOnRefreshListener(this);
        mVin = PrefUtils.getVin();

        requestDoorState(mVin);
    }

    @Override
    public void onRefresh() {
        requestDoorState(mVin);
    }

    /**
     * Door by door, a value of 0 picks the _0 image and any other value picks the _1 image. For
     * example, a rearLeft of 1 shows ic_control_door_left_back_1. Must run on the UI thread
     * because it sets images on views.
     */
    private void initData(Door door) {
        mIvDoorLeftFront.setImageResource(door.getFrontLeft() == 0 ? R.drawable.ic_control_door_left_front_0 : R.drawable.ic_control_door_left_front_1);
        mIvDoorLeftBack.setImageResource(door.getRearLeft() == 0 ? R.drawable.ic_control_door_left_back_0 : R.drawable.ic_control_door_left_back_1);
        mIvDoorRightFront.setImageResource(door.getFrontRight() == 0 ? R.drawable.ic_control_door_right_front_0 : R.drawable.ic_control_door_right_front_1);
        mIvDoorRightBack.setImageResource(door.getRearRight() == 0 ? R.drawable.ic_control_door_right_back_0 : R.drawable.ic_control_door_right_back_1);
    }

    /**
     * 车门状态查询
     */
    private void requestDoorState(String vin) {
        // With App.sIsExp set, no network call is made and the delayed sample path below runs
        // instead.
        if (App.sIsExp) {
            testRequestDoorState();
            return;
        }
        LoadingDialog.showDialog(this);

        Map<String, Object> map = new HashMap<>();
        map.put("vin", vin);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DOOR, map);
        // The call is queued asynchronously, so the door views are updated from the callback
        // rather than here.
        RetrofitClient.getInstance(this).createBaseApi().apiDoor(requestBody).enqueue(new BaseCallback<BaseStatus<Door>>(this) {
            @Override
            public void onSuccess(BaseStatus<Door> response) {
                super.onSuccess(response);
                Door door = response.getData();
                initData(door);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner once the callback reports that the call has
                // finished.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void testRequestDoorState() {
        LoadingDialog.showDialog(this);
        // The 2000 ms wait runs on a worker thread so the UI thread is not blocked. The view
        // updates are posted back with runOnUiThread because Android views may only be touched
        // from the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Door door = new Door();
                            // Only the two rear doors are set to 1, so they show the _1 images.
                            // The front doors show whatever the Door getters return for fields
                            // that were never set.
                            door.setRearLeft(1);
                            door.setRearRight(1);
                            initData(door);
                            LoadingDialog.dismissDialog();
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, only the stack trace is printed and the posted
                    // UI block never runs.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
