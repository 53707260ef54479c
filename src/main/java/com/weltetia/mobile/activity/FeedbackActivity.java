/*
 * Collects a suggestion and submits it to the feedback API, closing the screen on success.
 * clickSubmit runs from the OK button. It rejects empty text with a toast, then, while the loading
 * dialog shows, posts the suggestion with the stored mobile number as its title.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtSuggestion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        mEtSuggestion = $(R.id.lev_suggestion);
        Button btOk = $(R.id.bt_ok);
        btOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                clickSubmit();
                break;
        }
    }

    /**
     * 意见反馈提交
     */
    private void clickSubmit() {
        // String.valueOf turns the editable text into a plain string, which is used for both the
        // emptiness check and the request.
        String suggestion = String.valueOf(mEtSuggestion.getText());
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtil.showCustomLong(this, R.string.toast_empty);
            return;
        }
        LoadingDialog.showDialog(this);

        Map<String, Object> map = new HashMap<>();
        // The title field carries the user's stored mobile number, not text the user typed.
        map.put("title", PrefUtils.getMobile());
        map.put("suggestion", suggestion);

        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FEEDBACK, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                // The screen closes only in onSuccess. Otherwise it stays open with the entered
                // text kept.
                finish();
            }
        });
    }
}
