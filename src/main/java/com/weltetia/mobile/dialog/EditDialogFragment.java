/*
 * Shows a one-field input dialog, with an optional title, inside the OK and Cancel frame.
 * getInstance dismisses the instance kept from the last call, builds a new one and stores title,
 * hint, text and regex as fragment arguments; onCreate reads them back and getContentView applies
 * them to the LoginEditView. Callers read the input with getEditText and check it with validate
 * once the view is built.
 */
package com.weltetia.mobile.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.R;

/**
 * 带有输入框 Dialog
 */

public class EditDialogFragment extends BaseDialogWithButton implements View.OnClickListener {

    /**
     * Keeps the latest instance so that the next getInstance call dismisses it before making
     * another.
     */
    private static EditDialogFragment sDialogFragment;
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_REGEX = "ARG_REGEX";
    private static final String ARG_EDIT_HINT = "ARG_EDIT_HINT";
    private static final String ARG_EDIT_TEXT = "ARG_EDIT_TEXT";

    private String mTitle;
    private String mRegex;
    private String mEditText;
    private String mEditHint;


    private View mContainer;
    private TextView mTvTitle;
    private LoginEditView mLevInput;

    public static EditDialogFragment getInstance(String title, String editHint, String editText, String regex) {
        if (sDialogFragment != null) {
            sDialogFragment.dismiss();
        }
        sDialogFragment = new EditDialogFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(ARG_TITLE, title);
        mBundle.putString(ARG_REGEX, regex);
        mBundle.putString(ARG_EDIT_HINT, editHint);
        mBundle.putString(ARG_EDIT_TEXT, editText);
        sDialogFragment.setArguments(mBundle);
        return sDialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was made without getInstance; then all four
        // fields stay null.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mRegex = getArguments().getString(ARG_REGEX);
            mEditHint = getArguments().getString(ARG_EDIT_HINT);
            mEditText = getArguments().getString(ARG_EDIT_TEXT);
        }
    }

    @Override
    protected View getContentView() {
        // Inflated before super.getContentView(), which fetches the content through the
        // getContainer override below; in the other order it would get the previous container or
        // null.
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_edit, null);
        mTvTitle = $(mContainer, R.id.tv_dialog_title);
        mLevInput = $(mContainer, R.id.lev_dialog_edit);
        mLevInput.setEditHint(mEditHint);
        mLevInput.setEditText(mEditText);
        mLevInput.setRegex(mRegex);
        // A null or empty title hides the header, so getInstance(null, hint, text, regex) shows
        // only the input.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        return super.getContentView();
    }

    @Override
    public View getContainer() {
        return mContainer;
    }

    /**
     * Needs mLevInput, which exists only after getContentView has run inside onCreateDialog.
     */
    public String getEditText() {
        return mLevInput.getEditText();
    }

    public boolean validate(){
        return mLevInput.validate();
    }

}
