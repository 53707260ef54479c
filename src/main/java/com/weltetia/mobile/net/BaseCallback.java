/*
 * Turns a Retrofit result into one of three hooks that subclasses override. onSuccess runs for a
 * 2xx reply whose BaseStatus code is 0. onFailure(String) runs for every other outcome except code
 * 1000, which logs the user out and toasts the server message instead. onFinish runs afterwards in
 * every path and closes the shared loading dialog.
 */
package com.weltetia.mobile.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weltetia.mobile.App;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseCallback<T extends BaseStatus> implements Callback<T> {

    private static final String TAG = "BaseCallback";
    private Context mContext;

    public BaseCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {

        int httpStatusCode = response.code();
        LogUtils.LOGD(TAG, "onResponse()");
        if (response.isSuccessful()) {
            BaseStatus body = response.body();
            if (body == null) {
                // A 2xx reply with no body, such as HTTP 204, is reported through onFailure as
                // "Http状态码:204response.body()为空".
                onFailure("Http状态码:" + httpStatusCode + "response.body()为空");
            } else {
                if (body.getCode() == 0) {
                    @SuppressWarnings("unchecked")
                    T t = response.body();
                    onSuccess(t);
                } else if (body.getCode() == 1000) {
                    // 登录失效，退出登录
                    Utils.clickLogout(mContext);
                    ToastUtil.showCustomLong(App.Ct(),body.getMsg());
                }else {
                    onFailure(body.getMsg());
                }
            }

        } else {
            String error = null;
            try {
                // Server errors (500 and up) show a fixed network message, while other non-2xx
                // replies such as 404 show the raw error-body text.
                if (httpStatusCode >= 500) {
                    error = "请求异常，请检查网络！";
                } else {
                    // The server's error text; a failed read leaves it null, so no toast is shown.
                    error = response.errorBody().string();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onFailure(error);
        }

        onFinish();

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.LOGD(TAG, "onFailure()-->Throwable: " + t.getMessage());
        // A Throwable without a message passes null here, which onFailure(String) treats as empty,
        // so no toast is shown.
        onFailure(t.getMessage());
        onFinish();
    }

    public void onSuccess(T body) {
        LogUtils.LOGD(TAG, "->onSuccess()");
    }

    public void onFailure(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showCustomLong(App.Ct(), error);
        }
        LogUtils.LOGD(TAG, "->onFailure()");
    }

    /**
     * Subclasses that override this should call super, or the loading dialog stays open.
     */
    public void onFinish() {
        LoadingDialog.dismissDialog();
        LogUtils.LOGD(TAG, "->onFinish()");
    }
}
