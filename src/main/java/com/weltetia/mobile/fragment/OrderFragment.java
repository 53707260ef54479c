/*
 * Orders tab that fills its list with four sample orders built in code, after a one-second wait.
 * getDataList sends every page request to testPopupWindow, which sleeps on a background thread and
 * then builds the list and updates the views on the UI thread. Tapping an order opens
 * CarInfoActivity and tells it which class opened it; pay and delete taps from the adapter go to
 * private handlers.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.mobile.activity.CarInfoActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.OrderRecyclerViewAdapter;
import com.weltetia.mobile.bean.Order;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.CardRecyclerViewItemDecoration;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Laziable is a marker taken from the lazy view pager's adapter, the same one MineFragment
 * implements.
 */
public class OrderFragment extends BaseListFragment<OrderRecyclerViewAdapter>
        implements BaseRecyclerViewAdapter.OnItemClickListener<Order>,
            OrderRecyclerViewAdapter.OnPayListener<Order>,
            OrderRecyclerViewAdapter.OnDeleteListener<Order>,
        LazyFragmentPagerAdapter.Laziable {

    public OrderFragment() {

    }

    public static OrderFragment getInstance() {
        return new OrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mAdapter = new OrderRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnDeleteListener(this);
        mAdapter.setOnPayListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new CardRecyclerViewItemDecoration());

        // Loads page 1 right away, as the other list fragments do.
        getDataList(1);
    }

    @Override
    protected void getDataList(int pageNum) {
        // Every page number, whether from the first load or a later one, ends in the same
        // sample-data routine.
        testPopupWindow(pageNum);
    }

    @Override
    public void onItemClick(View view, int position, Order item) {

        Intent intent = new Intent(getActivity(), CarInfoActivity.class);
        // The sender is named by this class's simple name, "OrderFragment", which CarInfoActivity
        // can compare against.
        intent.putExtra(C.EXTRA_CAR_MANAGE_FROM_ACTIVITY, getClass().getSimpleName());
        startActivity(intent);
    }

    @Override
    public void payClick(View view, int position, Order item) {
        clickPay();
    }

    @Override
    public void deleteClick(View view, int position, Order item) {
        deleteOrder();
    }

    // 以模拟数据填充列表
    private void testPopupWindow(final int pageNum) {
        // The dialog is shown here on the main thread and dismissed in the runnable posted back
        // below.
        LoadingDialog.showDialog(getActivity());

        // The wait runs off the main thread so the UI does not block. All adapter and view work is
        // posted back with runOnUiThread, because views may only be touched on the main thread;
        // once the screen has been left there is nothing to post to.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A fixed 1000 ms wait before the list is filled.
                    Thread.sleep(1000);
                    // The activity is read once after the wait and checked, since the fragment may
                    // have been detached in that second.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog and the refresh spinner are both cleared before the list
                            // changes, so neither stays on screen over the new items.
                            LoadingDialog.dismissDialog();
                            mRefreshLayout.setRefreshing(false);

                            // Four orders, types 0 to 3. Only the first two get an expiry text;
                            // the last two have alias, validity and type only.
                            List<Order> dataList = new ArrayList<>();
                            Order order1 = new Order();
                            order1.setAlias("金卡0");
                            order1.setEff("有效期:6个月");
                            order1.setExp("失效期2018-1-1");
                            order1.setType(0);
                            dataList.add(order1);

                            Order order2 = new Order();
                            order2.setAlias("金卡1");
                            order2.setEff("有效期:6个月");
                            order2.setExp("失效期2018-1-1");
                            order2.setType(1);
                            dataList.add(order2);

                            Order order3 = new Order();
                            order3.setAlias("金卡2");
                            order3.setEff("有效期:6个月");
                            order3.setType(2);
                            dataList.add(order3);

                            Order order4 = new Order();
                            order4.setAlias("金卡3");
                            order4.setEff("有效期:6个月");
                            order4.setType(3);
                            dataList.add(order4);

                            // Page 1 replaces the list; any other page appends the same four
                            // orders again, so a second page shows 8 items.
                            if (pageNum == 1) {
                                mAdapter.getDataList().clear();
                            }

                            mAdapter.getDataList().addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                            emtpyView();
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupt skips the posted runnable, so the list, dialog and spinner are
                    // all left as they were.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 去支付
    private void clickPay() {
    }

    // 删除订单
    private void deleteOrder() {
    }
}
