/*
 * Shows the product introduction page. When the view is set up, it shows a loading dialog and
 * posts an API_PRODUCT_INTRODUCE request with no parameters. On success, the returned title
 * becomes the activity title, and the returned HTML content is rendered into a text view that
 * scrolls by itself.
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
import com.weltetia.mobile.bean.ProductIntroduce;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;

import okhttp3.FormBody;

/**
 * 产品介绍页面
 */
public class ProductIntroduceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_introduce);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvContent = $(R.id.tv_content);
        // Lets long content scroll inside the TextView without a surrounding ScrollView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        //产品介绍
        LoadingDialog.showDialog(this);
        FormBody formBody = HttpCfg.getRequestBody(HttpCfg.API_PRODUCT_INTRODUCE, null);
        RetrofitClient.getInstance(this)
                .createBaseApi().apiProductIntroduce(formBody).
                enqueue(new BaseCallback<BaseStatus<ProductIntroduce>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<ProductIntroduce> response) {
                        super.onSuccess(response);
                        ProductIntroduce productIntroduce = response.getData();
                        // Null data leaves the title and text unchanged; empty content still sets
                        // the title but leaves the text view as it was.
                        if (null != productIntroduce) {
                            ProductIntroduceActivity.this.setTitle(productIntroduce.getTitle());
                            if (!TextUtils.isEmpty(productIntroduce.getContent())) {
                                tvContent.setText(Html.fromHtml(productIntroduce.getContent()));
                            }
                        }
                    }
                });
    }
}
