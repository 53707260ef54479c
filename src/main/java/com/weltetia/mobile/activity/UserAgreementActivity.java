/*
 * Shows the user agreement. initView requests it once through API_USER_AGREEMENT with no
 * parameters. The response then sets the screen title from the agreement's name and renders its
 * content as HTML in a scrollable TextView.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.UserAgreement;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;

import okhttp3.FormBody;

public class UserAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    protected void initView() {
        super.initView();
        final TextView tvContent = $(R.id.tv_content);
        // ScrollingMovementMethod lets the TextView scroll long text by itself, without a
        // ScrollView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        LoadingDialog.showDialog(this);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USER_AGREEMENT, null);
        RetrofitClient.getInstance(this).createBaseApi()
                .apiUserAgreement(body)
                .enqueue(new BaseCallback<BaseStatus<UserAgreement>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<UserAgreement> response) {
                        super.onSuccess(response);
                        UserAgreement userAgreement = response.getData();
                        UserAgreementActivity.this.setTitle(userAgreement.getName());
                        // The title is set even when the content is empty; in that case the text
                        // view is left as the layout defined it.
                        if (!TextUtils.isEmpty(userAgreement.getContent())) {
                            tvContent.setText(Html.fromHtml(userAgreement.getContent()));
                        }
                    }
                });
    }
}
