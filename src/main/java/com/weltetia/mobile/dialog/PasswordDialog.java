/*
 * Shows a password-entry dialog: getContentView inflates the layout and keeps its grid password
 * view, getContainer hands that layout to the base class, and getPassword reads the entered text,
 * so getContentView must run first.
 */
package com.weltetia.mobile.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.weltetia.mobile.R;
import com.weltetia.mobile.view.gridPassword.GridPasswordView;

public class PasswordDialog extends BaseDialogWithButton {

    private View mContainer;
    private GridPasswordView mGpv;

    @Override
    protected View getContentView() {

        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.dialog_password,
                null);
        mGpv = $(mContainer, R.id.gpv);

        return super.getContentView();
    }

    @Override
    public View getContainer() {
        return mContainer;
    }

    public String getPassword() {
        return mGpv.getPassWord();
    }
}
