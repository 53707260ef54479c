/*
 * Screen that sets or resets a four-digit control password. The intent's reset flag picks the
 * mode. In reset mode, the stored mobile number is shown read-only with a captcha row, and a
 * captcha must be requested and entered; otherwise both are hidden. The password is typed twice in
 * two grid views and checked for length and equality. It is then MD5-hashed and sent with the
 * mobile and captcha, and the screen closes when the server accepts it.
 */
package com.weltetia.mobile.activity;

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
import com.weltetia.mobile.view.gridPassword.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 设置/修改 手控密码页面
 */
public class ResetControlPasswordActivity extends BaseActivity implements View.OnClickListener {

    View mLlCaptcha;
    LoginEditView mLevMobile;
    LoginEditView mLevCaptcha;
    CaptchaView mCvSendCaptcha;
    private GridPasswordView mGpv1;
    private GridPasswordView mGpv2;
    private Button mBtOk;
    private boolean mIsReset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_control_password);
    }

    @Override
    protected void initView() {
        super.initView();
        // Read in initView, before the views are set up, because it controls their visibility. It
        // defaults to false, which is set mode.
        mIsReset = getIntent().getBooleanExtra(C.EXTRA_CONTROL_PASSWORD_IS_RESET, false);

        mLevMobile = $(R.id.lev_mobile);
        mLevCaptcha = $(R.id.lev_captcha);
        mCvSendCaptcha = $(R.id.cv_send_captcha);
        mLlCaptcha = $(R.id.ll_captch);
        mGpv1 = $(R.id.gpv1);
        mGpv2 = $(R.id.gpv2);
        mBtOk = $(R.id.bt_ok);

        // The mobile number is filled from preferences and locked, so the captcha request always
        // uses the account's stored number.
        mLevMobile.setEtInputType(InputType.TYPE_NULL);
        mLevMobile.setEditTextEnabled(false);
        mLevMobile.setEditText(PrefUtils.getMobile());

        mCvSendCaptcha.setOnClickListener(this);
        // In set mode the mobile and captcha rows are hidden, but their fields still exist and are
        // read in clickOk.
        mLevMobile.setVisibility(mIsReset ? View.VISIBLE : View.GONE);
        mLlCaptcha.setVisibility(mIsReset ? View.VISIBLE : View.GONE);

        mBtOk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the captcha view's task, which is paired with the countdownStart called after a
        // captcha has been sent.
        mCvSendCaptcha.cancelTask();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Title resource id from the intent, or 0 when absent, in which case the default title is
        // kept.
        int titleId = getIntent().getIntExtra(C.EXTRA_TITLE, 0);
        if (titleId != 0) {
            setTitle(titleId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_send_captcha:
                clickSendCaptcha();
                break;
            case R.id.bt_ok:
                clickOk();
                break;
        }
    }

    /**
     * 点击发送验证码
     */
    private void clickSendCaptcha() {
        // The captcha request goes out only if the mobile number passes validation. The countdown
        // starts only after the server reports success.
        if (mLevMobile.validate()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", mLevMobile.getEditText());
            params.put("type", HttpCfg.TYPE_RESET_PASSWORD);
            FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_VAILD_CODE, params);
            RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody)
                    .enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    mCvSendCaptcha.countdownStart();
                }
            });
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
        }
    }

    private void clickOk() {
        // Mobile and captcha are validated only in reset mode. In set mode they are skipped, but
        // their field text is still passed to setControlPassword.
        if (mIsReset && !mLevMobile.validate()) {  //重置、手机号验证失败
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
        } else if (mIsReset && !mLevCaptcha.validate()) {  //重置、验证码验证失败
            ToastUtil.showCustomLong(this, R.string.toast_captcha_err);
        } else {
            String psw1 = mGpv1.getPassWord();
            String psw2 = mGpv2.getPassWord();
            // Only psw1's length is checked, but psw2 must then equal it, so both are four
            // characters. For example, "1234" and "1234" pass, while "1234" and "1243" fail.
            if (psw1.length() != 4) {
                ToastUtil.showCustomLong(this, R.string.toast_control_password_empty);
            } else if (!psw1.equals(psw2)) {
                ToastUtil.showCustomLong(this, R.string.toast_password_different);
            } else {
                // Only the MD5 of the digits is sent.
                setControlPassword(mLevMobile.getEditText(), mLevCaptcha.getEditText(), Utils.stringToMD5(psw1));
            }
        }
    }

    /**
     * 设置/修改 手控密码
     *
     * @param mobile       手机号
     * @param captcha      验证码
     * @param controlPsw   手控密码（MD5加密）
     */
    private void setControlPassword(String mobile, String captcha, String controlPsw) {
        LoadingDialog.showDialog(this);
        //执行操作
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("validCode", captcha);
        params.put("newPassword", controlPsw);
        // The same hash fills both the new and the confirm fields, because the match was already
        // checked in clickOk.
        params.put("confirmPassword", controlPsw);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_SET_TELECONTROL_PASSWORD, params);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                // The screen closes only on success.
                finish();
            }
        });
    }
}
