/*
 * Resets the account password with a code sent to the phone. The mobile field is pre-filled with
 * PrefUtils.getMobile, and it is locked when the starting intent sets
 * EXTRA_CONTROL_PASSWORD_IS_RESET to true. The captcha button requests a code of type
 * TYPE_RESET_PASSWORD. The confirm button checks every field, checks that the two passwords match,
 * and posts the reset form through RetrofitClient. On success the number goes back to the caller
 * in the result intent and the screen closes.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.norvarix.component.captchaview.CaptchaView;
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
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import retrofit2.Call;

/**
 * 重置密码
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {


    LoginEditView mLevMobile;
    LoginEditView mLevCaptcha;
    CaptchaView mCvSendCaptcha;
    LoginEditView mLevPassword1;
    LoginEditView mLevPassword2;
    Button mBtOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void initView() {
        mLevMobile = (LoginEditView) $(R.id.lev_mobile);
        mLevCaptcha = (LoginEditView) $(R.id.lev_captcha);
        mLevPassword1 = (LoginEditView) $(R.id.lev_password1);
        mLevPassword2 = (LoginEditView) $(R.id.lev_password2);
        mCvSendCaptcha = (CaptchaView) $(R.id.cv_send_captcha);
        mBtOk = (Button) $(R.id.bt_ok);
        // The extra defaults to false when it is absent, so the field stays editable unless the
        // caller asks for it to be locked.
        if (getIntent().getBooleanExtra(C.EXTRA_CONTROL_PASSWORD_IS_RESET, false)) {
            //控制密码重置手机号码不能输入
            mLevMobile.setEtInputType(InputType.TYPE_NULL);
            mLevMobile.setEditTextEnabled(false);
        }
        //设置登入默认手机号码
        mLevMobile.setEditText(PrefUtils.getMobile());
        mCvSendCaptcha.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // A value of 0 means the caller passed no title resource, and the title set up by the base
        // initToolbar is kept.
        int title = getIntent().getIntExtra(C.EXTRA_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started after a code request, so it does not outlive the activity.
        mCvSendCaptcha.cancelTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_send_captcha:  //发送验证码
                clickSendCaptcha();
                break;
            case R.id.bt_ok:    //提交重置密码
                clickLogup();
                break;
        }
    }

    private void clickSendCaptcha() {
        //验证手机号码是否正确
        if (mLevMobile.validate()) {
            // Only a valid number leads to a request; an invalid one shows toast_phone_err and
            // sends nothing.
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mLevMobile.getEditText());
            map.put("type", HttpCfg.TYPE_RESET_PASSWORD);
            FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_VAILD_CODE, map);
            Call<BaseStatus> baseStatusCall = RetrofitClient.getInstance(this).createBaseApi().apiBase(formBody);
            baseStatusCall.enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    // The countdown starts only once the server accepts the request, so a failed
                    // send leaves the button usable.
                    mCvSendCaptcha.countdownStart();
                }
            });
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
        }
    }

    private void clickLogup() {
        // Nothing is sent unless validateAll passes, and that includes the check that both
        // passwords match.
        if (validateAll()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mLevMobile.getEditText());
            // The same number is sent both as the mobile and as the username.
            map.put("username", mLevMobile.getEditText());
            map.put("type", HttpCfg.TYPE_RESET_PASSWORD);
            // Only the first password field is hashed and sent; the second is used only for the
            // match check in validateAll.
            map.put("newpwd", Utils.stringToMD5(mLevPassword1.getEditText()));
            map.put("validCode", mLevCaptcha.getEditText());
            FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_RESET_PASSWORD, map);
            Call<BaseStatus> baseStatusCall = RetrofitClient.getInstance(this).createBaseApi().apiBase(formBody);
            baseStatusCall.enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    //重置成功，把手机号码返回给调用方
                    Intent intent = new Intent();
                    // The number is read from the field at the moment the call succeeds, and it
                    // goes back to the caller under EXTRA_MOBILE.
                    intent.putExtra(C.EXTRA_MOBILE, mLevMobile.getEditText());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }


    /**
     * Checks run in the order mobile, captcha, passwords and stop at the first failure, so only
     * one toast appears.
     */
    private boolean validateAll() {
        if (!mLevMobile.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
            return false;
        }
        if (!mLevCaptcha.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_captcha_err);
            return false;
        }
        // Both password fields must pass their own validation before they are compared.
        if (!mLevPassword1.validate() || !mLevPassword2.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_password_err);
            return false;
        }

        // The match is an exact string comparison; for example "abc123" against "abc124" shows
        // toast_password_different and blocks the request.
        if (!mLevPassword1.getEditText().equals(mLevPassword2.getEditText())) {
            ToastUtil.showCustomLong(this, R.string.toast_password_different);
            return false;
        }

        return true;
    }

    private void testPopupWindow() {
        LoadingDialog.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                            startActivity(new Intent(ResetPasswordActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
