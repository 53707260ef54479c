/*
 * Shows a paged list of Active items with an auto-playing image banner as the header, and loads
 * both over Retrofit. initView builds the adapter, wraps it in a header/footer adapter that
 * carries the banner, then requests the banners and page 1. getDataList replaces the list for page
 * 1 and appends for later pages. Pull to refresh reloads the banner and then runs the base
 * refresh. Item and banner clicks open WebActivity with the matching URL, and the share action
 * opens a bottom sheet of buttons.
 */
package com.weltetia.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.WebActivity;
import com.weltetia.mobile.adapter.ActiveRecyclerViewAdapter;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.weltetia.mobile.bean.Active;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.FrescoImageLoader;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class ActiveFragment extends BaseListFragment<ActiveRecyclerViewAdapter> implements BaseRecyclerViewAdapter.OnItemClickListener<Active>, LazyFragmentPagerAdapter.Laziable, OnBannerListener, ActiveRecyclerViewAdapter.OnShareListener<Active> {

    private Banner mBanner;
    /**
     * Latest banner response, kept so that a banner click position can be mapped back to its URL.
     * It stays null until the first banner response arrives.
     */
    private List<com.weltetia.mobile.bean.Banner> mBannerList;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    public static ActiveFragment getInstance() {
        return new ActiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs right after the base class has built the root view, so that the view tree
        // exists before any lookups are made.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        initView(rootView);

        return rootView;
    }

    @Override
    public void initView(View rootView) {

        // The base setup runs first, before the adapter is attached to mRecyclerView, which this
        // class uses but does not declare.
        super.initView(rootView);

        mAdapter = new ActiveRecyclerViewAdapter();

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnShareListener(this);

        View bannerContainView = getLayoutInflater().inflate(R.layout.header_banner_layout, null);

        mBanner = $(bannerContainView, R.id.banner);

        //设置banner样式
        mBanner.setBannerStyle(1);
        //设置图片加载器
        mBanner.setImageLoader(new FrescoImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播，默认为true
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        // Banner clicks come back to OnBannerClick with the position of the image.
        mBanner.setOnBannerListener(this);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);


        // The RecyclerView is given the wrapper so the banner sits above the items, while the list
        // data itself is changed through mAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(bannerContainView);

        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Both requests are started without waiting for each other, so the banner and the first
        // page can arrive in either order.
        requestBanner();

        getDataList(1);

    }

    @Override
    protected void getDataList(int page) {
        LoadingDialog.showDialog(getActivity());

        Map<String, Object> map = new HashMap<>();
        // Copied into a final local so the callback can tell a first-page load from a later page.
        final int pageNum = page;
        map.put("pageNum", pageNum);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_ACTIVE_LIST, map);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiActive(body)
                .enqueue(new BaseCallback<BaseStatus<List<Active>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<List<Active>> response) {
                        super.onSuccess(response);
                        List<Active> results = response.getData();

                        // Page 1 clears the old items before adding, so a refresh replaces the
                        // list; page 2 or later appends to what is already shown.
                        if (pageNum == 1) {
                            mAdapter.getDataList().clear();
                        }

                        mAdapter.getDataList().addAll(results);
                        mAdapter.notifyDataSetChanged();
                        emtpyView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The refresh indicator is stopped in onFinish rather than in onSuccess.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void requestBanner() {

        // The banner request sends no parameters, so null is passed as the map.
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_BANNER_LIST, null);

        RetrofitClient.getInstance(getActivity()).createBaseApi().apiBanner(body)
                .enqueue(new BaseCallback<BaseStatus<List<com.weltetia.mobile.bean.Banner>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<List<com.weltetia.mobile.bean.Banner>> response) {
                        super.onSuccess(response);
                        // The image URLs are collected in the same order as mBannerList, so a
                        // banner position indexes straight into that list.
                        mBannerList = response.getData();
                        //创建Banner
                        List<String> imgURLs = new ArrayList<>();
                        for (com.weltetia.mobile.bean.Banner banner : mBannerList) {
                            imgURLs.add(banner.getImg());
                        }
                        mBanner.setImages(imgURLs);
                        //start轮播
                        mBanner.start();
                    }
                });
    }

    private void showBottomDialog(Active active) {

        BaseDialog dialog = new BaseDialog();
        // A single listener serves all four buttons and holds the dialog so that it can close it.
        ShareClickListener listener = new ShareClickListener(dialog);


        View contentView = getLayoutInflater().inflate(R.layout.dialog_bottom_share, null);
        Button shareQQ = $(contentView, R.id.bt_share_qq);
        Button sharePYQ = $(contentView, R.id.bt_share_pyq);
        Button shareWX = $(contentView, R.id.bt_share_wx);
        Button cancelButton = $(contentView, R.id.bt_cancel);

        // Gravity, animation and content are set before show so the sheet opens at the bottom with
        // the slide animation.
        dialog.setWindowGravity(Gravity.BOTTOM);

        dialog.setWindowAnimations(R.style.picker_view_slide_anim);
        dialog.setContainer(contentView);
        dialog.show(getFragmentManager(), "onShareClick");
        shareQQ.setOnClickListener(listener);
        sharePYQ.setOnClickListener(listener);
        shareWX.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);


    }

    /**
     * The switch on the view id has no cases, so every button, cancel included, only dismisses the
     * sheet.
     */
    private class ShareClickListener implements View.OnClickListener {

        private BaseDialog mDialog;

        public ShareClickListener(BaseDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

            }
            mDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // The banner is requested again before the base refresh runs.
        requestBanner();
        super.onRefresh();
    }

    @Override
    public void onItemClick(View itemView, int position, Active bean) {
        // The URL is read from the adapter's list at the given position rather than from the bean
        // argument.
        String url = mAdapter.getDataList().get(position).getUrl();
        startWebActivity(url);
    }

    //Banner item 的点击事件
    @Override
    public void OnBannerClick(int position) {
        // The position indexes mBannerList, which matches the image order built in requestBanner.
        String url = mBannerList.get(position).getUrl();
        startWebActivity(url);
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The target page receives the URL under C.EXTRA_WEB_URL.
        intent.putExtra(C.EXTRA_WEB_URL, url);
        startActivity(intent);
    }

    @Override
    public void onShareClick(View itemView, int position, Active bean) {
        showBottomDialog(bean);
    }
}
