package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.MessageListActivity;
import com.weltetia.mobile.activity.PublishActivity;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.ReadStatus;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.floatview.view.FloatViewImpl;
import com.weltetia.mobile.view.floatview.widget.FloatViewHoledr;
import com.weltetia.mobile.view.floatview.widget.FloatViewLayout;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.weltetia.mobile.view.lazyViewPager.LazyViewPager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 社区
 */
public class CommunityFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter.Laziable,
        FloatViewHoledr.FloatViewClickListener {

    private BGABadgeTextView mTvMenuNotify;

    private Fragment[] mListFragments = new Fragment[]{
            ActiveFragment.getInstance(),
            DynamicFragment.getInstance(-1, "1"),
            DynamicFragment.getInstance(-1, "9")};

    private FloatViewLayout mFvlPublish;

    public static CommunityFragment getInstance() {
        return new CommunityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        initView(view);
        initToolbar(view);
        requestReadStatus();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case C.REQUEST_DYNAMIC_PUBLISH:
                mListFragments[1].onActivityResult(requestCode,resultCode,data);
                break;
            case C.REQUEST_MESSAGE_LIST:
                requestReadStatus();
                break;
        }
    }

    protected void initToolbar(View view) {
        TextView tvToolbarTitle = (TextView) $(view, R.id.tv_toolbar_title);
        ImageButton ibBack = (ImageButton) $(view, R.id.ib_back);
        mTvMenuNotify = (BGABadgeTextView) $(view, R.id.tv_menu);
        tvToolbarTitle.setText(R.string.title_community);
        ibBack.setVisibility(View.GONE);
        mTvMenuNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_notifications, 0, 0, 0);
        mTvMenuNotify.setVisibility(View.VISIBLE);
        mTvMenuNotify.setOnClickListener(this);
    }

    public void initView(View view) {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        TabLayout tabs = (TabLayout) $(view, R.id.tabs);
        LazyViewPager mViewPager = (LazyViewPager) $(view, R.id.container);

        mFvlPublish = (FloatViewLayout) $(view, R.id.fvl_publish);
        mFvlPublish.setFloatView(new FloatViewI());

        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(mViewPager));

        view.post(new Runnable() {
            @Override
            public void run() {
                mFvlPublish.isShowFloatView(false);
                mFvlPublish.setOnFloatViewClickListener(CommunityFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                if (App.sIsExp) {
                    return;
                }
                startActivityForResult(new Intent(getActivity(), MessageListActivity.class), C.REQUEST_MESSAGE_LIST);
                break;
        }
    }

    @Override
    public void onFloatViewClick() {
        startActivityForResult(new Intent(getActivity(), PublishActivity.class), C.REQUEST_DYNAMIC_PUBLISH);
    }

    public class SectionsPagerAdapter extends LazyFragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            return mListFragments[position];
        }

        @Override
        public int getCount() {
            return mListFragments.length;
        }
    }

    private void requestReadStatus() {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> m = new HashMap<>();
        m.put("msgType", 6);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_READ_STATUS, m);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiReadStatus(requestBody)
                .enqueue(new BaseCallback<BaseStatus<ReadStatus>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<ReadStatus> dataBaseStatus) {
                        super.onSuccess(dataBaseStatus);
                        if (dataBaseStatus.getData().getUnReadNum() > 0) {
                            mTvMenuNotify.showCirclePointBadge();
                        } else {
                            mTvMenuNotify.hiddenBadge();
                        }
                    }
                });
    }

    private class FloatViewI extends FloatViewImpl {
        @Override
        public View createFloatView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_float_view, null);
        }

        @Override
        public int setFloatViewSideOffset() {
            return 0;
        }

        @Override
        public boolean setEnableBackground() {
            return false;
        }
    }

    private class ViewPagerOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            super(viewPager);
        }


        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            super.onTabSelected(tab);
            if (tab.getPosition() == 1) {
                mFvlPublish.isShowFloatView(true);
            } else {
                mFvlPublish.isShowFloatView(false);
            }
        }
    }
}
