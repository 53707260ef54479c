/*
 * Entry screen that plays a welcome video, then either goes straight to the main screen or shows
 * the login form. Auto-login applies when it is enabled and the user has not logged out. Login
 * validates both fields and sends the mobile, the MD5 of the password and userSource 1. On success
 * it records the login, saves the mobile, sets the push alias, and opens the main screen. Sign-up
 * and password reset are opened for a result, and the mobile they return fills the mobile field.
 * Permission requests wait until the splash has ended.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.CustomVideoView;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the sign-up and reset screens. Both return the mobile under C.EXTRA_MOBILE, so one
     * branch handles either.
     */
    private static final int REQUEST_LOGIN_ACTIVITY = 0;
    View mViewSplash;
    View mViewLogin;
    LoginEditView mLevMobile;
    LoginEditView mLevPassword;
    Button mBtLogin;
    Button mBtLogup;
    Button mBtQQ;
    Button mBtWX;
    TextView mTvForget;
    CustomVideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN_ACTIVITY) {
            mLevMobile.setEditText(data.getStringExtra(C.EXTRA_MOBILE));
        }
    }

    /**
     * Reads mViewLogin, so it relies on initView having bound the views before onStart.
     */
    @Override
    protected void onStart() {
        // The splash plays only until its end shows the login form or goes on to the main screen.
        if (mViewLogin.getVisibility() != View.VISIBLE) {
            mVideoView.start();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Resume, pause and stopPlayback keep the video's playback in step with the activity
        // lifecycle.
        mVideoView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initView() {
        mViewSplash = $(R.id.include_layout_splash);
        mViewLogin = $(R.id.include_layout_login);
        // The form's fields are looked up inside the included login layout, and the video inside
        // the splash layout.
        mLevMobile = $(mViewLogin, R.id.lev_mobile);
        mLevPassword = $(mViewLogin, R.id.lev_password);
        mTvForget = $(mViewLogin, R.id.tv_forget_password);
        mBtLogin = $(mViewLogin, R.id.bt_login);
        mBtLogup = $(mViewLogin, R.id.bt_logup);
        mBtQQ = $(mViewLogin, R.id.ib_qq);
        mBtWX = $(mViewLogin, R.id.ib_wx);
        mVideoView = $(mViewSplash, R.id.video_view);
        // Prefills the mobile last saved after a successful login.
        mLevMobile.setEditText(PrefUtils.getMobile());

        mBtLogin.setOnClickListener(this);
        mBtLogup.setOnClickListener(this);
        mTvForget.setOnClickListener(this);
        mBtQQ.setOnClickListener(this);
        mBtWX.setOnClickListener(this);

        // The form stays hidden until splashCompletion decides whether it is needed.
        mViewLogin.setVisibility(View.GONE);
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName()
                + "/" + R.raw.welcome_video));
        // The extra defaults to true, so the video is skipped only when a caller passes false. In
        // that case the splash logic runs at once.
        boolean isShowSplash = getIntent().getBooleanExtra(C.EXTRA_IS_SHOW_SPALSH, true);
        if (isShowSplash) {
            mVideoView.start();
        } else {
            splashCompletion();
        }
        //播放完成回调
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                splashCompletion();
            }
        });
    }

    @Override
    public void requestPermissions() {
        if (mViewLogin.getVisibility() == View.VISIBLE) {
            super.requestPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                clickLogin();
                break;
            case R.id.bt_logup:
                startActivityForResult(new Intent(this, LogupActivity.class), REQUEST_LOGIN_ACTIVITY);
                break;
            case R.id.tv_forget_password:
                startActivityForResult(new Intent(this, ResetPasswordActivity.class), REQUEST_LOGIN_ACTIVITY);
                break;
            case R.id.ib_qq:
                break;
            default:
                break;
        }
    }

    /**
     * Auto-login goes to the main screen without showing the form. In both branches permissions
     * are then requested through the parent method.
     */
    private void splashCompletion() {
        if (PrefUtils.isAutoLogin() && !PrefUtils.isLogout()) {
            goMainActivity();
        } else {
            mViewLogin.setVisibility(View.VISIBLE);
        }
        super.requestPermissions();
    }

    /**
     * Checks the mobile before the password and stops at the first failure, so only one toast is
     * shown.
     */
    private boolean validateAll() {
        if (!mLevMobile.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
            return false;
        }
        if (!mLevPassword.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_password_err);
            return false;
        }
        return true;
    }

    private void clickLogin() {
        if (validateAll()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("username", mLevMobile.getEditText());
            // The password is sent as its MD5 digest, not as typed.
            map.put("password", Utils.stringToMD5(mLevPassword.getEditText()));
            map.put("userSource", 1);
            FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_LOGIN, map);
            RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody)
                    .enqueue(new BaseCallback<BaseStatus>(this) {
                        @Override
                        public void onSuccess(BaseStatus result) {
                            super.onSuccess(result);
                            // Clearing the logout flag lets the next launch auto-login when
                            // auto-login is enabled.
                            PrefUtils.saveLogout(false);
                            PrefUtils.saveMobile(mLevMobile.getEditText());
                            // The push alias is the mobile number.
                            JPushInterface.setAlias(LoginActivity.this, 0, mLevMobile.getEditText());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    });
        }
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clears the task, so Back from the main screen cannot return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
