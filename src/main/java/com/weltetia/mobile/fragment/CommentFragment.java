/*
 * Lists the comments of the dynamic that DynamicDetailActivity has loaded, copying them from the
 * activity's mDynamicInfo instead of sending a request of its own. Tapping your own comment asks
 * whether to delete it. Tapping someone else's sets up the activity's comment box for a reply and
 * opens the keyboard. A confirmed delete calls API_DELETE_COMMENT, marks the activity's data as
 * changed and has the activity request the dynamic again.
 */
package com.weltetia.mobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.DynamicDetailActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.CommentRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Comment;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Used as a page in a lazy pager. Reading comments and opening the reply box both depend on fields
 * of DynamicDetailActivity.
 */
public class CommentFragment extends BaseListFragment<CommentRecyclerViewAdapter>
        implements BaseRecyclerViewAdapter.OnItemClickListener<Comment>, LazyFragmentPagerAdapter.Laziable {

    /**
     * Set in onCreate from the host, and read by the list, the click and the delete paths.
     */
    private DynamicDetailActivity mActivity;

    public static CommentFragment getInstance() {
        return new CommentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DynamicDetailActivity, or this cast throws.
        mActivity = (DynamicDetailActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the layout built by the base class rather than a layout of its own.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mAdapter = new CommentRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(this);
        // Refresh and load-more are turned off, because rows come only from mDynamicInfo.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);
        // Removes the empty view's drawable and text, so an empty list shows nothing.
        mTvEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvEmptyView.setText(null);

        getDataList(1);
    }

    @Override
    public void onRefresh() {
        // Skips the base refresh when no host activity was captured.
        if (mActivity == null) return;
        super.onRefresh();
    }

    @Override
    protected void getDataList(int pageNum) {
        if (mActivity != null && mActivity.mDynamicInfo != null) {
            // pageNum is ignored. Rows are replaced by the comment list, an empty one included,
            // while emtpyView runs in every case.
            mAdapter.getDataList().clear();
            if (mActivity.mDynamicInfo.getCommentList() != null) {
                mAdapter.getDataList().addAll(mActivity.mDynamicInfo.getCommentList());
            }
            mAdapter.notifyDataSetChanged();
        }
        emtpyView();
    }


    @Override
    public void onItemClick(View view, int pos, Comment comment) {
        // A comment counts as yours when its car-owner id equals the dynamic's current-user id.
        if (comment.getCarOwnerId() == mActivity.mDynamicInfo.getCurrentUserId()) {
            //删除我的评论
            deleteComment(comment.getId());
        } else {
            //点击别人的评论，回复他的评论
            mActivity.mEtComment.setHint("回复" + comment.getCarOwnerName() + ":");
            // The tag holds the id of the owner being replied to, next to the reply hint.
            mActivity.mEtComment.setTag(comment.getCarOwnerId());
            mActivity.mEtComment.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard on the focused comment box.
            inputMethodManager.showSoftInput(mActivity.mEtComment, InputMethodManager.SHOW_FORCED);
        }
    }


    /* ************************************************************************************************ */
    private void deleteComment(int commentId) {
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null, getString(R.string.dialog_comment_delete));
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        // The positive button passes the comment's id on to deleteDynamic.
        dialog.setOnClickPositive(new DialogDeleteCommentListener(dialog, commentId));
    }

    /**
     * Receives the comment id chosen in deleteComment and sends it as the "id" parameter to the
     * delete-comment API.
     */
    private void deleteDynamic(final MessageDialogFragment dialogFragment, int dynamicId) {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", dynamicId);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_DELETE_COMMENT, parameters);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiBase(body).enqueue(new BaseCallback<BaseStatus>(getActivity()) {

            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                // dismissAllowingStateLoss lets the dialog close even if the response arrives
                // after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                mActivity.mIsDataChange = true;
                // The list is not edited here. The rows change once the activity has fetched the
                // dynamic again and the list is reloaded from mDynamicInfo.
                mActivity.requestDynamicInfo();
            }
        });
    }

    /* ************************************************************************************************ */
    private class DialogDeleteCommentListener implements View.OnClickListener {

        private MessageDialogFragment mDialogFragment;
        /**
         * Holds the comment id passed from deleteComment, despite the field's name.
         */
        private int mDynamicId;

        public DialogDeleteCommentListener(MessageDialogFragment dialogFragment, int dynamicId) {
            mDialogFragment = dialogFragment;
            mDynamicId = dynamicId;
        }

        @Override
        public void onClick(View v) {
            deleteDynamic(mDialogFragment, mDynamicId);
        }
    }
}
