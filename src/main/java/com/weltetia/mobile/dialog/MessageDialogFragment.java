package com.weltetia.mobile.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;

/**
 * 公用的消息提示框
 */
public class MessageDialogFragment extends BaseDialogWithButton implements View.OnClickListener {
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    /**
     * Holds only the most recently created instance, so that the next getInstance call can dismiss
     * the previous dialog before building a new one. It is let go when that dialog is destroyed.
     */
    private static MessageDialogFragment sDialogFragment;

    private String mTitle;
    private String mMessage;
    private int mMessageTextViewGravity = Gravity.CENTER;

    private TextView mTvTitle, mTvMessage;
    private View mContainer;

    /**
     * message is a string resource id, resolved through the application context so no Activity is
     * needed.
     */
    public static MessageDialogFragment getInstance(String title, int message) {
        return getInstance(title, App.Ct().getString(message));
    }

    public static MessageDialogFragment getInstance(String title,
                                                    @NonNull String message) {

        // At most one dialog from this factory stays up: the old one is closed first, allowing
        // state loss, so this also works after onSaveInstanceState. One never shown, or no longer
        // on a screen, has nothing to close.
        if (sDialogFragment != null && sDialogFragment.getFragmentManager() != null) {
            sDialogFragment.dismissAllowingStateLoss();
        }
        sDialogFragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        sDialogFragment.setArguments(args);
        return sDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and message are read back from the arguments so they are restored when the
        // fragment is recreated.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mMessage = getArguments().getString(ARG_MESSAGE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sDialogFragment == this) {
            sDialogFragment = null;
        }
    }

    @Override
    protected View getContentView() {

        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_message, null);
        mTvTitle = $(mContainer, R.id.tv_dialog_title);
        mTvMessage = $(mContainer, R.id.tv_dialog_message);

        // A null or empty title hides the title row entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        mTvMessage.setGravity(mMessageTextViewGravity);
        mTvMessage.setText(mMessage);

        return super.getContentView();
    }

    @Override
    public View getContainer() {
        return mContainer;
    }

    /**
     * Takes effect only if called before getContentView runs; the default is centered.
     */
    public void setMessageTextViewGravity(int messageTextViewGravity) {
        mMessageTextViewGravity = messageTextViewGravity;
    }
}
