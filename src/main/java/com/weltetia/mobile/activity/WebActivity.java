/*
 * Shows a web page in a WebView; the page address and an optional toolbar title come from the
 * launching intent, and pull-to-refresh reloads the page. MyWebViewClient keeps link navigation
 * inside the view and ties the loading dialog and refresh spinner to page start, finish and
 * errors. WebChromClient copies each received page title into the toolbar. Downloads go to
 * Utils.downloadFromBrowse, and the back key steps through the WebView history before falling
 * through to normal back handling.
 */
package com.weltetia.mobile.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.mobile.R;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.Utils;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DownloadListener {

    //刷新控件
    private SwipeRefreshLayout mRefreshLayout;
    //WebView
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setHomeAsUpIndicator(R.drawable.svg_close);
        String title = getIntent().getStringExtra(C.EXTRA_TITLE);
        // An empty or missing title keeps the default, though a non-empty page title received
        // later replaces it.
        if (!TextUtils.isEmpty(title)) setTitle(title);
    }

    @Override
    protected void initView() {
        String url = getIntent().getStringExtra(C.EXTRA_WEB_URL);
        mWebView = $(R.id.webView);
        mRefreshLayout = $(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setOnRefreshListener(this);

        WebSettings webSettings = mWebView.getSettings();
        //设置具有脚本执行
        webSettings.setJavaScriptEnabled(true);
        //支持Dom Storage api(H5 localStorage)
        webSettings.setDomStorageEnabled(true);
        //设置页面布局,将内容缩放至 WebView 的宽度
        webSettings.setUseWideViewPort(true);
        //设置WebView的初始缩放比例
        mWebView.setInitialScale(100);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //处理WebView的页面加载
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromClient());
        mWebView.setDownloadListener(this);
        mWebView.loadUrl(url);
        // The listener only sees key events dispatched to the WebView, so back handling depends on
        // the WebView having focus.
        mWebView.setOnKeyListener(new OnKeyListener());
    }

    @Override
    public void onRefresh() {
        // Reloading fires onPageStarted and then onPageFinished, which shows the dialog and later
        // clears the spinner.
        mWebView.reload();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; user agent, disposition, MIME type and length are not used.
        Utils.downloadFromBrowse(this, url);
    }

    /**
     * 页面停止显示
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * WebView 客户端
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        @RequiresApi(api = 21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 21 variant also forwards the request's headers with the URL.
            view.loadUrl(request.getUrl().toString(), request.getRequestHeaders());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the loading dialog; page finish and both error callbacks
            // dismiss it.
            LoadingDialog.showDialog(WebActivity.this);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LoadingDialog.dismissDialog();
            mRefreshLayout.setRefreshing(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LoadingDialog.dismissDialog();
            mRefreshLayout.setRefreshing(false);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LoadingDialog.dismissDialog();
            mRefreshLayout.setRefreshing(false);
            // Cancelling the handler stops the load on any certificate error, and the dialog and
            // spinner are cleared first so the screen does not stay busy.
            handler.cancel();
        }
    }

    /**
     * WebView Chrome 客户端
     */
    private class WebChromClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) setTitle(title);
        }
    }

    /**
     * 监听按键事件
     */
    private class OnKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of the back key is consumed, and only when there is history to
            // return to; returning false lets the activity's own back handling run.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) { //返回键
                mWebView.goBack();//返回上一页面
                return true;
            }
            return false;
        }
    }
}
