/*
 * Frames a content view between OK and Cancel buttons from dialog_normal, centred on screen. By
 * default each button just dismisses the dialog; a listener set with setOnClickPositive or
 * setOnClickNegative replaces that, and a null text falls back to the bt_t_ok or bt_t_cancel
 * string. All setters must be called before the dialog is created, because getContentView reads
 * them then.
 */
package com.weltetia.mobile.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltetia.mobile.R;

/**
 * 带有 Cancel 和 Ok 按钮的Dialog
 */
public class BaseDialogWithButton extends BaseDialog implements View.OnClickListener {

    /**
     * Separate from BaseDialog's private field; the getContainer and setContainer overrides below
     * use this one.
     */
    private View mContainer;
    private String mPositiveText;
    private String mNegativeText;
    private View.OnClickListener mOnClickPositiveListener;
    private View.OnClickListener mOnClickNegativeListener;

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_normal, null);
        FrameLayout containerLayout = $(view, R.id.container);
        // The container is added without first being taken out of an earlier parent, so it must
        // not already sit in another layout.
        containerLayout.addView(getContainer());
        Button btOk = $(view, R.id.bt_dialog_positive);
        Button btCancel = $(view, R.id.bt_dialog_negative);
        // A custom listener fully replaces the default, so it must dismiss the dialog itself if
        // that is wanted.
        btOk.setOnClickListener(mOnClickPositiveListener == null ? this : mOnClickPositiveListener);
        btCancel.setOnClickListener(mOnClickNegativeListener == null ? this : mOnClickNegativeListener);
        btOk.setText(mPositiveText == null ? getString(R.string.bt_t_ok) : mPositiveText);
        btCancel.setText(mNegativeText == null ? getString(R.string.bt_t_cancel) : mNegativeText);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reached only for a button that has no custom listener; both ids dismiss the dialog the
        // same way.
        switch (v.getId()) {
            case R.id.bt_dialog_positive:
                getDialog().dismiss();
                break;
            case R.id.bt_dialog_negative:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View getContainer() {
        return mContainer;
    }

    @Override
    public void setContainer(View container) {
        this.mContainer = container;
    }

    @Override
    public void setWindow(Dialog dialog) {
        // The superclass values are overwritten here, so gravity is always CENTER and the
        // animation always NormalDialogAnimation, whatever setWindowGravity or setWindowAnimations
        // were given.
        super.setWindow(dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.NormalDialogAnimation);
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
    }

    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
    }

    public void setOnClickPositive(View.OnClickListener onClickPositiveListener) {
        this.mOnClickPositiveListener = onClickPositiveListener;
    }

    public void setOnClickNegative(View.OnClickListener onClickNegativeListener) {
        this.mOnClickNegativeListener = onClickNegativeListener;
    }
}
