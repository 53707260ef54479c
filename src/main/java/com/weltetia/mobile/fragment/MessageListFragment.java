/*
 * Lists the messages of one category, given as a MessageInfo through the fragment arguments.
 * getInstance puts the info in the arguments, onCreate reads it back into mInfo, and initView uses
 * its title and msgType to set up the adapter and the request. Tapping a message copies its id,
 * content and send time into mInfo and opens the detail activity for a result; RESULT_OK for that
 * request reloads page 1. A long press opens a confirm dialog; its positive button sends a delete
 * request, and a reply flag of 0 dismisses the dialog and refreshes the list.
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

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.MessageDetailActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.MessageRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Message;
import com.weltetia.mobile.bean.MessageDelete;
import com.weltetia.mobile.bean.MessageInfo;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.CardRecyclerViewItemDecoration;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseListFragment<MessageRecyclerViewAdapter>
        implements BaseRecyclerViewAdapter.OnItemClickListener<Message>,
        BaseRecyclerViewAdapter.OnItemLongClickListener<Message> {

    /**
     * Bundle key shared by getInstance (write) and onCreate (read).
     */
    private static final String ARG_MESSAGE_INFO = "ARG_MESSAGE_INFO";
    /**
     * Holds the category this list shows and is reused for every tapped message, so each tap
     * overwrites the id, content and send time from the tap before. The fragment must be built
     * through getInstance so that mInfo is set before initView reads it.
     */
    private MessageInfo mInfo;

    public MessageListFragment() {

    }

    public static MessageListFragment getInstance(MessageInfo info) {
        MessageListFragment instance = new MessageListFragment();
        Bundle args = new Bundle();
        // Keeping the info in the arguments, not in a field, lets Android restore it when it
        // recreates the fragment, because onCreate reads it back from there.
        args.putParcelable(ARG_MESSAGE_INFO, info);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mInfo = getArguments().getParcelable(ARG_MESSAGE_INFO);
        }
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

        // Dereferences mInfo, so this is where a fragment created without arguments would fail.
        getActivity().setTitle(mInfo.getTitle());

        mAdapter = new MessageRecyclerViewAdapter();
        mAdapter.setTitle(mInfo.getTitle());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // As in the category list, the base class's scroll listener is removed, so scrolling
        // triggers nothing the base class ties to it.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.addItemDecoration(new CardRecyclerViewItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mTvEmptyView.setText(R.string.tv_empty_message);

        getDataList(1);
    }

    @Override
    protected void getDataList(final int pageNum) {

        LoadingDialog.showDialog(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        // msgType is the filter: the server returns only the messages of the category chosen in
        // MessageCenterFragment.
        params.put("msgType", mInfo.getMsgType());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_MESSAGE_LIST, params);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiMessageList(requestBody)
                .enqueue(new BaseCallback<BaseStatus<List<Message>>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<List<Message>> response) {
                        super.onSuccess(response);

                        // Every successful load marks the host activity's result as RESULT_OK for
                        // whoever started it, unless the list was left meanwhile.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        List<Message> dataList = response.getData();

                        // Page 1 replaces the shown messages; other pages append. Reloads from a
                        // returning detail screen and from a delete both use page 1, so they never
                        // duplicate items.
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
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    // 删除消息
    private void requestDeleteMessage(final MessageDialogFragment dialogFragment, int msgId) {
        // Called only from DialogPositiveListener. It takes the dialog so that it can be closed
        // once the server confirms.
        LoadingDialog.showDialog(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", msgId);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DELETE_MESSAGE, params);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiMessageDelete(requestBody)
                .enqueue(new BaseCallback<BaseStatus<MessageDelete>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<MessageDelete> response) {
                        super.onSuccess(response);
                        // A flag of 0 is handled as success. Any other flag leaves the dialog open
                        // and the list unchanged, so the user can try again or cancel.
                        if (response.getData().getFlag() == 0) {
                            // 操作成功
                            dialogFragment.dismissAllowingStateLoss();
                            // Reuses the inherited refresh handler to reload the list after the
                            // delete.
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: RESULT_OK alone could come from another request code, and the
        // detail screen only sets RESULT_OK when a read state changed.
        if (resultCode == Activity.RESULT_OK && requestCode == C.REQUEST_READ_MESSAGE) {
            // 详情页面已阅的状态改变，刷新此页面
            getDataList(1);
        }
    }

    /**
     * 消息列表的详情
     * 进入消息的详情页面
     */
    @Override
    public void onItemClick(View view, int position, Message item) {
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        // Fills the shared mInfo, which already holds the category title and type, so the detail
        // screen gets both the category and the message in one object.
        mInfo.setId(item.getId());
        mInfo.setContent(item.getContent());
        mInfo.setSendTime(item.getSendTime());
        intent.putExtra(C.EXTRA_MESSAGE_INFO, mInfo);
        // The request code here pairs with the check in onActivityResult.
        startActivityForResult(intent, C.REQUEST_READ_MESSAGE);
    }

    /**
     *  消息列表长按删除动作
     */
    @Override
    public void onItemLongClick(View view, int position, Message item) {
        MessageDialogFragment dialogFragment = MessageDialogFragment.getInstance(null, R.string.dialog_message_delete);
        // The dialog is shown before its listener is set. This works because show only commits a
        // fragment transaction, so the dialog cannot be tapped before the next line runs.
        dialogFragment.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        dialogFragment.setOnClickPositive(new DialogPositiveListener(dialogFragment, item));
    }

    /**
     * Binds one confirm click to the dialog and message of a single long press, so a confirm
     * deletes exactly the pressed message and closes that same dialog.
     */
    private class DialogPositiveListener implements View.OnClickListener{
        private MessageDialogFragment mDialogFragment;
        private Message mMessage;

        public DialogPositiveListener(MessageDialogFragment dialogFragment, Message item) {
            this.mDialogFragment = dialogFragment;
            this.mMessage = item;
        }

        @Override
        public void onClick(View v) {
            requestDeleteMessage(mDialogFragment, mMessage.getId());
        }
    }
}
