/*
 * Report screen for a single post, whose id arrives in the intent. The user writes free text,
 * ticks up to three preset reasons, or both. On submit, the text and the labels of the ticked
 * boxes are merged into one string and sent with the post id, and the screen closes once the
 * server accepts it.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtSuggestion;
    private CheckBox mCbReport1;
    private CheckBox mCbReport2;
    private CheckBox mCbReport3;

    private int mDynamicId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, and is sent as dynamicId unchanged.
        mDynamicId = getIntent().getIntExtra(C.EXTRA_DYNAMIC_ID, 0);
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initView() {
        mEtSuggestion = $(R.id.lev_suggestion);
        mCbReport1 = $(R.id.cb_report1);
        mCbReport2 = $(R.id.cb_report2);
        mCbReport3 = $(R.id.cb_report3);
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
     * 点击提交
     */
    private void clickSubmit() {
        // Starts from the typed text and appends the labels of the ticked boxes in parentheses. A
        // slash is added only when a later box is also ticked, so text "x" with boxes 1 and 3
        // ticked gives "x(label1/label3)".
        StringBuilder sb = new StringBuilder(mEtSuggestion.getText());
        if (mCbReport1.isChecked() || mCbReport2.isChecked() || mCbReport3.isChecked()) {
            sb.append("(");
            if (mCbReport1.isChecked()) {
                sb.append(mCbReport1.getText());
                if (mCbReport2.isChecked() || mCbReport3.isChecked()) {
                    sb.append("/");
                }
            }
            if (mCbReport2.isChecked()) {
                sb.append(mCbReport2.getText());
                if (mCbReport3.isChecked()) {
                    sb.append("/");
                }
            }
            if (mCbReport3.isChecked()) {
                sb.append(mCbReport3.getText());
            }
            sb.append(")");
        }
        // Empty only when there is no text and no box is ticked, because any tick adds the
        // parentheses.
        if (TextUtils.isEmpty(sb)) {
            ToastUtil.showCustomLong(ReportActivity.this, R.string.toast_report_empty);
        } else {
            LoadingDialog.showDialog(ReportActivity.this);
            Map<String, Object> params = new HashMap<>();
            params.put("dynamicId", mDynamicId);
            params.put("content", sb);
            // reportType is always -1; the reason itself travels in content.
            params.put("reportType", -1);
            FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_REPORT, params);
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
}
