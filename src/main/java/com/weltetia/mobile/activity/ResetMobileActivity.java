/*
 * Lets the user change the phone number bound to the account. A captcha button asks the server to
 * send a code to the typed number, and the confirm button sends the new number, that code and the
 * password. Both actions follow the same path: check the fields, show LoadingDialog, build a form
 * with HttpCfg.getRequestBody, and enqueue it through RetrofitClient with a BaseCallback whose
 * onSuccess does the follow-up. The view fields are only assigned in initView, so the click
 * handlers and onDestroy need it to have run first.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import retrofit2.Call;

/**
 * 修改手机匹配
 */

public class ResetMobileActivity extends BaseActivity implements View.OnClickListener {


    LoginEditView mLevPhone;
    LoginEditView mLevCaptcha;
    CaptchaView mCvSendCaptcha;
    LoginEditView mLevPassword;
    Button mBtOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_mobile);
    }

    @Override
    protected void initView() {
        mLevPhone = (LoginEditView) $(R.id.lev_mobile);
        mLevCaptcha = (LoginEditView) $(R.id.lev_captcha);
        mCvSendCaptcha = (CaptchaView) $(R.id.cv_send_captcha);
        mLevPassword = (LoginEditView) $(R.id.lev_password);
        mBtOk = (Button) $(R.id.bt_ok);

        mCvSendCaptcha.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the CaptchaView countdown that a successful code request started, so it does not
        // keep running after the screen is destroyed.
        mCvSendCaptcha.cancelTask();
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener, and any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.cv_send_captcha:  //发送验证码
                clickSendCaptcha();
                break;
            case R.id.bt_ok:  //下一步
                clickOk();
                break;
        }
    }

    private void clickSendCaptcha() {
        //验证手机号码是否正确
        if (mLevPhone.validate()) {
            // A request is sent only when the number passes LoginEditView's own validation;
            // otherwise the else branch shows a toast and nothing goes out.
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", String.valueOf(mLevPhone.getEditText()));
            map.put("type", HttpCfg.TYPE_REGIST);
            FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_VAILD_CODE, map);
            Call<BaseStatus> baseStatusCall = RetrofitClient.getInstance(this).createBaseApi().apiBase(formBody);
            baseStatusCall.enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    // The countdown starts only after the server accepts the request, so a failed
                    // call leaves the button free to try again.
                    mCvSendCaptcha.countdownStart();
                }
            });
        } else {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
        }
    }

    private void clickOk() {
        // validateAll checks the phone, then the password, then the captcha, and stops at the
        // first failure, so each tap shows at most one toast.
        if (validateAll()) {
            LoadingDialog.showDialog(this);
            Map<String, Object> map = new HashMap<>();
            map.put("newMobile", mLevPhone.getEditText());
            map.put("validCode", mLevCaptcha.getEditText());
            // The password goes through Utils.stringToMD5 before it is put in the map, so the
            // typed text itself is not in the form.
            map.put("pwd", Utils.stringToMD5(mLevPassword.getEditText()));
            FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_CHANGE_MOBILE, map);
            Call<BaseStatus> baseStatusCall = RetrofitClient.getInstance(this).createBaseApi().apiBase(formBody);
            baseStatusCall.enqueue(new BaseCallback<BaseStatus>(this) {
                @Override
                public void onSuccess(BaseStatus response) {
                    super.onSuccess(response);
                    // The saved number is replaced only after the server reports success.
                    // RESULT_OK is then returned with no data, and the caller learns that the
                    // change went through.
                    PrefUtils.saveMobile(mLevPhone.getEditText());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    private boolean validateAll() {
        if (!mLevPhone.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_phone_err);
            return false;
        }
        if (!mLevPassword.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_password_err);
            return false;
        }
        if (!mLevCaptcha.validate()) {
            ToastUtil.showCustomLong(this, R.string.toast_captcha_err);
            return false;
        }
        return true;
    }
}
