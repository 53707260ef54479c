/*
 * Serves as the common base for the app's activities. Setting the content view triggers
 * onContentChanged, which runs the subclass hook initView and then initToolbar. Subclasses must
 * therefore call setContentView in onCreate and look up their views in initView. Every onStart
 * checks a fixed set of runtime permissions through EasyPermissions, and results are forwarded to
 * the library, which calls the granted or denied handlers. Any denial ends with the activity
 * closing, unless the user opens the system settings from the dialog.
 */
package com.weltetia.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.ViewUtils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 基类
 */

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    // 请求权限
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    // ToolBar
    public TextView mTvToolbarTitle;
    public ImageButton mIbToolbarBack;
    public BGABadgeTextView mTvToolbarMenu;

    /**
     * True from onPause until the next onResume, and false before the first pause.
     */
    public boolean mIsPause;

    // findViewById
    public <E extends View> E $(int id) {
        // The caller's target type fixes E, so call sites need no cast.
        return ViewUtils.findViewById(this, id);
    }

    public <E extends View> E $(View view, int id) {
        return ViewUtils.findViewById(view, id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD(getClass().getSimpleName(), "onCreate()");
        // 取消透明状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // With the translucent flag cleared, LAYOUT_FULLSCREEN still lets the content start at the
        // top of the screen, behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.LOGD(getClass().getSimpleName(), "onStart()");
        // Runs on every start. If the user comes back from settings with permissions still
        // missing, they are asked again.
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        LogUtils.LOGD(getClass().getSimpleName(), "onContentChanged()");
        // initView runs before initToolbar, so the toolbar fields are still null inside a
        // subclass's initView. setTitle needs mTvToolbarTitle, so it must not be called there.
        initView();
        initToolbar();
    }

    protected void initView() {

    }

    protected void initToolbar() {
        // Every layout passed to setContentView is expected to contain tv_toolbar_title, ib_back
        // and tv_menu. The title text starts as the activity's own title.
        mTvToolbarTitle = $(R.id.tv_toolbar_title);
        mTvToolbarTitle.setText(getTitle());
        mIbToolbarBack = $(R.id.ib_back);
        mTvToolbarMenu = $(R.id.tv_menu);
        mIbToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the custom toolbar text in step with the activity title. This needs initToolbar to
        // have run first.
        mTvToolbarTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mTvToolbarTitle.setText(titleId);
    }

    protected void isDisplayHomeAsUpEnabled(boolean enabled) {
        // GONE hides the button and also frees its space in the toolbar.
        mIbToolbarBack.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    protected void setHomeAsUpIndicator(int resId) {
        mIbToolbarBack.setImageResource(resId);
    }

    /**
     * 请求权限
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    public void requestPermissions() {
        // If any of these is missing, all of them are requested together with the rationale text.
        // @AfterPermissionGranted makes EasyPermissions call this method again once every
        // permission under request code 1 is granted. By then hasPermissions is true, so nothing
        // more is requested.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "使用软件,请开启相应权限!", REQUEST_CODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions routes the results to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.LOGD(TAG, "onPermissionsGranted:");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.LOGD(TAG, "onPermissionsDenied:");
        // A permanently denied permission can no longer be prompted for, so the dialog offers the
        // app's settings page or exit. Any other denial shows a toast and closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            final MessageDialogFragment messageDialogFragment = MessageDialogFragment
                    .getInstance(null, R.string.dialog_go_setting);
            messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
            messageDialogFragment.setMessageTextViewGravity(Gravity.START);
            messageDialogFragment.setPositiveText(String.valueOf(getText(R.string.dialog_positive_open_permissions)));
            messageDialogFragment.setNegativeText(String.valueOf(getText(R.string.dialog_negative_exit)));
            messageDialogFragment.setCancelable(false);
            messageDialogFragment.setCanceledOnTouchOutside(false);
            messageDialogFragment.setOnClickPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialogFragment.dismiss();
                    // Opens this app's details page in system settings. The activity stays open,
                    // so onStart checks the permissions again when the user returns.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            messageDialogFragment.setOnClickNegative(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialogFragment.dismiss();
                    // Leaving without granting closes only this activity.
                    finish();
                }
            });
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_open_permissions);
            finish();
        }
    }
}
