/*
 * Shows the message categories loaded from the server and opens the messages of a tapped category.
 * onCreateView takes the base list layout and hands it to initView, which sets up the adapter and
 * starts the first load. getDataList posts the type-list request and fills the adapter when it
 * succeeds. Tapping a category builds a MessageInfo from its title and type and swaps in
 * MessageListFragment.
 */
package com.weltetia.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.mobile.R;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.MessageCenterRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.MessageCenter;
import com.weltetia.mobile.bean.MessageInfo;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.FragmentUtils;
import com.weltetia.mobile.view.CardRecyclerViewItemDecoration;

import java.util.List;

import okhttp3.FormBody;

public class MessageCenterFragment extends BaseListFragment<MessageCenterRecyclerViewAdapter>
        implements BaseRecyclerViewAdapter.OnItemClickListener<MessageCenter>{

    public MessageCenterFragment() {

    }

    public static MessageCenterFragment getInstance() {
        return new MessageCenterFragment();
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
        // getActivity() is non-null here because initView only runs from onCreateView, while the
        // fragment is attached.
        getActivity().setTitle(R.string.title_message_center);

        mAdapter = new MessageCenterRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(this);
        // Removes the scroll listener the base list fragment provides, so nothing the base class
        // ties to scrolling runs for this list.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.addItemDecoration(new CardRecyclerViewItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mTvEmptyView.setText(R.string.tv_empty_message);

        // Page 1 is loaded here, so the list fills as soon as the view is built, with no pull from
        // the user.
        getDataList(1);
    }

    @Override
    protected void getDataList(final int pageNum) {

        LoadingDialog.showDialog(getActivity());
        // No parameters are passed, and pageNum is not part of the request, so every page gets the
        // same category list.
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_MESSAGE_TYPE_LIST, null);
        RetrofitClient.getInstance(getActivity()).createBaseApi()
                .apiMessageTypeList(requestBody)
                .enqueue(new BaseCallback<BaseStatus<List<MessageCenter>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<List<MessageCenter>> response) {
                        super.onSuccess(response);
                        List<MessageCenter> dataList = response.getData();

                        // The page number only decides replace or append: page 1 clears the old
                        // items first; any other value adds the response after them.
                        if (pageNum == 1) {
                            mAdapter.getDataList().clear();
                        }

                        mAdapter.getDataList().addAll(dataList);
                        mAdapter.notifyDataSetChanged();
                        emtpyView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The spinner is stopped in onFinish, not onSuccess, so it ends whenever
                        // BaseCallback reports completion and not only on success.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, MessageCenter item) {
        // 消息中心点击进入消息列表
        MessageInfo info = new MessageInfo();
        // Only the title and type are copied: MessageListFragment uses the type to filter its
        // request and the title for the screen title and its adapter.
        info.setTitle(item.getTitle());
        info.setMsgType(item.getMsgType());
        FragmentUtils.replaceFragment(this, MessageListFragment.getInstance(info), true);
    }
}
