/*
 * Displays one message passed in through the intent: its title goes in the toolbar, its content in
 * a scrollable text view and its send time is formatted by DateUtils. Opening the screen also
 * posts API_READ_MESSAGE with the message id. Only a successful response sets RESULT_OK, which
 * lets the caller tell whether that request succeeded.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.MessageInfo;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;

import java.text.ParseException;
import java.util.HashMap;

import okhttp3.FormBody;

public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        // The caller must put a MessageInfo under C.EXTRA_MESSAGE_INFO; without it mInfo is null
        // and the following calls throw.
        mInfo = getIntent().getParcelableExtra(C.EXTRA_MESSAGE_INFO);
        TextView tvDate = $(R.id.tv_date);
        TextView tvContent = $(R.id.tv_content);
        tvContent.setText(mInfo.getContent());
        // If the send time cannot be formatted, the exception is only printed and the date view
        // keeps its layout text.
        try {
            tvDate.setText(DateUtils.longToString(mInfo.getSendTime(), DateUtils.DATE_FORMAT_TYPE1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Lets long content scroll inside the TextView itself.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        requestReadMessage();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Depends on initView having set mInfo beforehand; if the toolbar were set up first, mInfo
        // would still be null here.
        setTitle(mInfo.getTitle());
    }

    private MessageInfo mInfo;

    private void requestReadMessage() {
        LoadingDialog.showDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("messageId", mInfo.getId());
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_READ_MESSAGE, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus result) {
                super.onSuccess(result);
                // Without this the result stays at Android's default RESULT_CANCELED, so the
                // caller can detect a failed request.
                setResult(RESULT_OK);
            }
        });
    }
}
