/*
 * A list fragment with pull-to-refresh, load-next-page on scroll and an empty-state view.
 * Subclasses let onCreateView inflate the shared layout, then call initView to bind the views and
 * install the listeners, and then set mAdapter and fetch page 1. getDataList is the single hook
 * that both refresh and the scroll listener call. mCurrentPage is shared state: initView and
 * onRefresh reset it to 1, and the scroll listener increments it before each load.
 */
package com.weltetia.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.mobile.R;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;

/**
 * 下拉刷新、滚动到底部加载下一页、无数据时显示空视图的列表。子类在 initView 里设置 mAdapter 并加载第一页。
 */
public abstract class BaseListFragment<A extends BaseRecyclerViewAdapter> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size offered to subclasses for their requests; nothing in this class reads it.
     */
    protected static final int PAGE_SIZE = 10;

    protected A mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TextView mTvEmptyView;
    protected RecyclerView.OnScrollListener mScrollListener;
    protected RecyclerView.ItemDecoration mDecoration;
    protected int mCurrentPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    /**
     * Needs the view returned by onCreateView, since every lookup below searches that root.
     */
    public void initView(View root) {
        // a list whose view is made again starts at page 1
        mCurrentPage = 1;
        mRefreshLayout = $(root, R.id.refresh_layout);
        mRecyclerView = $(root, R.id.recycler_view);
        mTvEmptyView = $(root, R.id.tv_empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setOnRefreshListener(this);
        mDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Loads the next page when scrolling stops with the last row visible. For example, with 10
        // rows, stopping while row 9 is the last visible row calls getDataList(2) when the current
        // page is 1. Each later idle at the bottom asks for the page after that.
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A missing adapter counts as zero rows, so the listener does nothing before a
                // subclass sets one.
                int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && count > 0
                        && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    getDataList(++mCurrentPage);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    protected abstract void getDataList(int pageNum);

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next scroll load ask for page 2 again.
        mCurrentPage = 1;
        getDataList(1);
    }

    /**
     * 列表为空时显示空视图
     */
    protected void emtpyView() {
        // A missing adapter counts as empty. mTvEmptyView is bound in initView, so this must run
        // after it.
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        mTvEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
