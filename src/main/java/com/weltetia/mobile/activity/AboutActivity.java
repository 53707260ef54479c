/*
 * Shows the about screen: a QR code bitmap, the installed version name and three clickable items
 * that open the product introduction, open the user agreement or check for updates. The update
 * check posts a form request through the Retrofit client and compares the server's version number
 * with the local version code. It then shows either a toast or a non-cancelable dialog whose
 * buttons are wired by the two inner listeners. Views are looked up in initView, which the base
 * class runs once setContentView has set the layout.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.CheckVersion;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;

import okhttp3.FormBody;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        ImageView ivAppIcon = $(R.id.iv_app_qr);
        FunctionItem fiProductIntroduction = $(R.id.fi_product_introduction);
        FunctionItem fiUserAgreement = $(R.id.fi_user_agreement);
        FunctionItem fiVersionUpdate = $(R.id.fi_version_update);
        // Shows the installed version name at the end of the update item.
        fiVersionUpdate.setSummaryEndString(Utils.getVersionName());
        // Encodes a fixed web address synchronously on the main thread. dp2px converts 150dp to
        // pixels for the screen density, so the QR code has the same physical size on every
        // device.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://www.vendor.example", BGAQRCodeUtil.dp2px(this, 150));
        ivAppIcon.setImageBitmap(bitmap);

        fiProductIntroduction.setOnClickListener(this);
        fiUserAgreement.setOnClickListener(this);
        fiVersionUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three items registered in initView send clicks here; any other view id falls
        // through to the default and does nothing.
        switch (v.getId()) {
            case R.id.fi_product_introduction:
                startActivity(new Intent(this, ProductIntroduceActivity.class));
                break;
            case R.id.fi_user_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.fi_version_update:
                clickUpdate();
                break;
            default:
                break;
        }
    }

    // 点击了更新
    private void clickUpdate() {
        // The loading dialog is shown before the request is queued. The parameter map is empty, so
        // the body holds only what getRequestBody builds for the update API.
        LoadingDialog.showDialog(this);
        HashMap<String, String> params = new HashMap<>();
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CHECK_UPDATE, params);
        RetrofitClient.getInstance(this).createBaseApi().apicheckVersion(body)
                .enqueue(new BaseCallback<BaseStatus<CheckVersion>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<CheckVersion> checkVersionBaseStatus) {
                        super.onSuccess(checkVersionBaseStatus);
                        CheckVersion checkVersion = checkVersionBaseStatus.getData();
                        // Plain integer comparison: a server value of 12 against a local code of
                        // 11 opens the dialog, while an equal or lower server value shows the
                        // up-to-date toast.
                        if (checkVersion.getCurrentVersion() > Utils.getVersionCode()) { // 有新版本
                            showMessageDialog(checkVersion);
                        } else {
                            ToastUtil.showCustomLong(App.Ct(), R.string.last_version);
                        }
                    }
                });
    }

    private void showMessageDialog(CheckVersion checkVersion) {
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.getInstance("新版本", "您有新版本，请更新！");
        messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
        // Only a forced update turns the negative button into an exit button that quits the app.
        // Otherwise the fragment's negative button is left as the fragment sets it up.
        if (checkVersion.getForceUpdating() == HttpCfg.FORCE_UPATE_1) {
            messageDialogFragment.setNegativeText(getString(R.string.dialog_negative_exit));
            messageDialogFragment.setOnClickNegative(new DialogNegativeClickListener(messageDialogFragment, checkVersion));
        }
        messageDialogFragment.setOnClickPositive(new DialogPositiveClickListener(messageDialogFragment, checkVersion));
        // With both outside-touch and back-cancel disabled, the dialog can close only through its
        // buttons.
        messageDialogFragment.setCanceledOnTouchOutside(false);
        messageDialogFragment.setCancelable(false);
    }

    private class DialogNegativeClickListener implements View.OnClickListener {
        private MessageDialogFragment mDialogFragment;
        private CheckVersion mCheckVersion;

        public DialogNegativeClickListener(MessageDialogFragment dialogFragment, CheckVersion checkVersion) {
            mDialogFragment = dialogFragment;
            mCheckVersion = checkVersion;
        }

        @Override
        public void onClick(View v) {
            // dismissAllowingStateLoss avoids the exception a normal dismiss can throw after the
            // state has been saved. The app exits straight afterwards in any case.
            mDialogFragment.dismissAllowingStateLoss();
            Utils.exit(AboutActivity.this);
        }
    }

    private class DialogPositiveClickListener implements View.OnClickListener {
        private MessageDialogFragment mDialogFragment;
        private CheckVersion mCheckVersion;

        public DialogPositiveClickListener(MessageDialogFragment dialogFragment, CheckVersion checkVersion) {
            mDialogFragment = dialogFragment;
            mCheckVersion = checkVersion;
        }

        @Override
        public void onClick(View v) {
            // Opens the download address from the server response through
            // Utils.downloadFromBrowse. The dialog is not dismissed, so it is still showing when
            // the user comes back.
            Utils.downloadFromBrowse(AboutActivity.this, mCheckVersion.getCurrentVersionUrl());
        }
    }
}
