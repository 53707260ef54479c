/*
 * Registers an account from a mobile number, a captcha code requested for that number and a
 * password typed twice. The captcha button, the submit button and the agreement text all route
 * through onClick, which dispatches by view id. The captcha request checks only the mobile field,
 * while submission runs validateAll over every field and the agreement checkbox before posting. On
 * success it sets the welcome flag in PrefUtils, hands the mobile number back to the caller with
 * RESULT_OK and closes. The captcha countdown starts only after the server accepts the request and
 * is cancelled in onDestroy.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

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

public class LogupActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logup);
    }

    @Override
    protected void initView() {
        // Only the three views given this activity as click listener reach onClick, and their ids
        // must match its cases; the mobile, captcha and password fields are only read.
        mLevMobile = $(R.id.lev_mobile);
        mLevCaptcha = $(R.id.lev_captcha);
        mLevPassword1 = $(R.id.lev_password1);
        mLevPassword2 = $(R.id.lev_password2);
        mTvDisclaimer = $(R.id.tv_disclaimer);
        mCvSendCaptcha = $(R.id.cv_send_captcha);
        mCbDisclaimer = $(R.id.cb_disclaimer);
        mBtLogup = $(R.id.bt_ok);
        mTvDisclaimer.setOnClickListener(this);
        mCvSendCaptcha.setOnClickListener(this);
        mBtLogup.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the captcha view's countdown so it does not keep running after the screen is gone.
        mCvSendCaptcha.cancelTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_send_captcha:
                clickSendCaptcha();
                break;
            case R.id.bt_ok:
                clickLogup();
                break;
            case R.id.tv_disclaimer:
                clickDisclaimer();
                break;
        }
    }

    LoginEditView mLevMobile;
    LoginEditView mLevCaptcha;
    LoginEditView mLevPassword1;
    LoginEditView mLevPassword2;
    TextView mTvDisclaimer;
    CaptchaView mCvSendCaptcha;
    CheckBox mCbDisclaimer;
    Button mBtLogup;

    /**
     * 点击发送验证码按钮
     */
    private void clickSendCaptcha() {
        // Only the mobile field gates the captcha request; an invalid number shows the phone error
        // toast and sends nothing.
        if (mLevMobile.validate()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", String.valueOf(mLevMobile.getEditText()));
            // The request carries the mobile number and HttpCfg.TYPE_REGIST under "type", packed
            // by HttpCfg.getRequestBody for API_VAILD_CODE.
            map.put("type", HttpCfg.TYPE_REGIST);
            FormBody body = HttpCfg.getRequestBody(HttpCfg.API_VAILD_CODE, map);
            RetrofitClient.getInstance(this).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus result) {
                    super.onSuccess(result);
                    // The countdown starts only after the server reports success, so a failed send
                    // does not start it.
                    mCvSendCaptcha.countdownStart();
                }
            });
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
        }
    }

    /**
     * 注册
     */
    private void clickLogup() {
        // When validateAll fails it has already shown the matching toast, so nothing more is done
        // here.
        if (validateAll()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            // The mobile number is sent both as username and as mobile. The password goes through
            // Utils.stringToMD5 rather than as typed, and only the first password field is used
            // because validateAll has already confirmed both match.
            map.put("username", mLevMobile.getEditText());
            map.put("mobile", mLevMobile.getEditText());
            map.put("password", Utils.stringToMD5(mLevPassword1.getEditText()));
            map.put("validCode", mLevCaptcha.getEditText());
            FormBody body = HttpCfg.getRequestBody(HttpCfg.API_LOGUP, map);
            RetrofitClient.getInstance(this).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus result) {
                    super.onSuccess(result);
                    // Sets the flag that MainActivity.initView reads through
                    // PrefUtils.isShowWelcome to open LoginSuccessActivity.
                    PrefUtils.saveShowWelcome();
                    Intent intent = new Intent();
                    // The caller receives the registered mobile number under C.EXTRA_MOBILE
                    // together with RESULT_OK.
                    intent.putExtra(C.EXTRA_MOBILE, mLevMobile.getEditText());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void clickDisclaimer() {
        startActivity(new Intent(this, UserAgreementActivity.class));
    }

    /**
     * 验证所有文本框
     *
     * @return 验证正确（true）
     */
    private boolean validateAll() {
        // Checks run in screen order and stop at the first failure, so only one toast appears. For
        // example, a mobile that passes and a captcha that fails yields toast_captcha_err, and the
        // password fields are never checked.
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
        // Equality is checked on the raw text before hashing; "abc" against "abd" gives
        // toast_password_different even when both pass validation.
        if (!mLevPassword1.getEditText().equals(mLevPassword2.getEditText())) {
            ToastUtil.showCustomLong(this, R.string.toast_password_different);
            return false;
        }
        // The agreement checkbox is checked last, so an unchecked agreement is reported only when
        // every field is otherwise valid.
        if (!mCbDisclaimer.isChecked()) {
            ToastUtil.showCustomLong(this, R.string.toast_no_agree);
            return false;
        }
        return true;
    }


    private void testPopupWindow() {
        // Shows the loading dialog and waits 2000 ms on a background thread. Back on the UI thread
        // it dismisses the dialog and starts the captcha countdown, with no network call involved.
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
                            mCvSendCaptcha.countdownStart();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
