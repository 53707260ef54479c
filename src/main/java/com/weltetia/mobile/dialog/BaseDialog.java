/*
 * Builds the app's dialogs as DialogFragments: onCreateDialog makes a titleless Dialog in
 * BottomDialogStyle, puts the view from getContainer into the base_bottom_dialog frame, applies
 * both cancel flags and then styles the window in setWindow. getContentView, getContainer and
 * setWindow are the points a subclass overrides. The container, gravity, animation and
 * touch-outside values are read only in onCreateDialog, so they must be set before the dialog is
 * shown. onDismiss passes the event on to an optional listener.
 */
package com.weltetia.mobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weltetia.mobile.R;
import com.weltetia.mobile.util.ViewUtils;

/**
 * Dialog 基类
 */
public class BaseDialog extends DialogFragment {
    protected static final String ARG_DIALOG_MESSAGE = "dialog_message";
    protected static final String ARG_DIALOG_TITLE = "dialog_title";
    protected static final String ARG_DIALOG_EDIT = "dialog_message_edit";

    protected OnDialogDismissListener mDismissListener;

    private View mContainer;// 视图

    /**
     * Centres the window both ways by default; read only when setWindow runs.
     */
    private int mWindowGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;// 位置
    private int mWindowAnimations = R.style.NormalDialogAnimation;// 动画
    protected boolean mCancel = true;// 返回键是否可用
    protected boolean mTouchOutsideCancel = true;// 触摸窗口之外是否能关闭

    /**
     * Delegates with getActivity() as the root, which is null until the fragment is attached.
     */
    public <E extends View> E $(int id) {
        return ViewUtils.findViewById(getActivity(), id);
    }

    public <E extends View> E $(View target, int id) {
        return ViewUtils.findViewById(target, id);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every subclass gets BottomDialogStyle; placement and width are decided afterwards in
        // setWindow.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
        dialog.setContentView(getContentView());
        // Both flags take effect here, at creation; later changes reach an existing dialog only
        // through setCancelable, which also tells DialogFragment.
        dialog.setCancelable(mCancel);
        dialog.setCanceledOnTouchOutside(mTouchOutsideCancel);
        setWindow(dialog);
        return dialog;
    }

    protected View getContentView() {
        // The layout root must be a FrameLayout, or the cast fails. The container must be non-null;
        // shown again, it leaves the frame of its earlier dialog first, or addView throws.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_bottom_dialog, null);
        FrameLayout containerLayout = (FrameLayout) view;
        if (getContainer().getParent() != null) {
            ((ViewGroup) getContainer().getParent()).removeView(getContainer());
        }
        containerLayout.addView(getContainer());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // DialogFragment handles the dismissal first; the listener is told afterwards, and without
        // one nothing more happens.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public View getContainer() {
        return mContainer;
    }

    public void setContainer(View container) {
        this.mContainer = container;
    }

    public int getWindowGravity() {
        return mWindowGravity;
    }

    public void setWindowGravity(int mWindowGravity) {
        this.mWindowGravity = mWindowGravity;
    }

    public int getWindowAnimations() {
        return mWindowAnimations;
    }

    public void setWindowAnimations(int mWindowAnimations) {
        this.mWindowAnimations = mWindowAnimations;
    }

    /**
     * 设置对话框
     */
    public void setWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        // A transparent background leaves all drawing to the content layout, and MATCH_PARENT
        // width spans the screen, so gravity only decides the vertical place: the default centres
        // it, while Gravity.BOTTOM would put it at the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getWindowGravity();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(getWindowAnimations());
        // The edited attributes are applied by setting them back on the window.
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
    }


    /**
     * Stores the flag for onCreateDialog and hands it to DialogFragment, which applies it to the
     * Dialog again once created and at once to a Dialog already there.
     */
    @Override
    public void setCancelable(boolean cancel) {
        mCancel = cancel;
        super.setCancelable(cancel);
    }

    /**
     * 触摸窗口之外的地方 是否能取消
     *
     * @param cancel
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Only stores the flag; because onCreateDialog reads it, a call made after the dialog
        // exists leaves that dialog unchanged.
        this.mTouchOutsideCancel = cancel;
    }

    /**
     * 设置dismiss 对话框消失监听
     *
     * @param dismissListener
     */
    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }


    /**
     * 对话框消失监听
     */
    public interface OnDialogDismissListener {
        void onDismiss();

    }
}
