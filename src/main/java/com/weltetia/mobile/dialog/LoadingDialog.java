package com.weltetia.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.mobile.R;

/**
 * 等待对话框
 */

public class LoadingDialog extends BaseDialog {

    /**
     * One shared Dialog for the whole app. At most one loading dialog exists at a time.
     */
    private static Dialog mDialog;

    /**
     * 显示加载对话框
     *
     * @param context
     */
    public static void showDialog(Activity context) {
        showDialog(context, R.string.loading);
    }


    /**
     * 弹出显示对话框
     *
     * @param context
     * @param message
     */
    public static void showDialog(Activity context, int message) {
        showDialog(context, String.valueOf(context.getText(message)));
    }


    /**
     * 弹出显示对话框
     *
     * @param context
     * @param message
     */
    public static void showDialog(Activity context, String message) {
        // Showing a dialog on a destroyed Activity fails, so the call is skipped.
        if (context.isDestroyed()) {//Activity处于销毁时不显示Dialog
            return;
        }
        // A dialog left from another Activity can't show on this one, so it is let go. If this
        // Activity's dialog exists it is shown again with its first message; the new one is ignored.
        if (mDialog != null && ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
            mDialog = null;
        }
        if (mDialog == null) {
            mDialog = createLoadingDialog(context, message);// 得到加载view
        }
        mDialog.show();// 显示对话框
    }


    /**
     * 关闭对话框
     */
    public static void dismissDialog() {
        // Clearing the field lets the next show create a fresh dialog bound to the caller's
        // Activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 创建对话框
     *
     * @param context
     * @param message
     * @return
     */
    private static Dialog createLoadingDialog(Context context, String message) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);// 得到加载view
        ImageView loadingImg = (ImageView) loadingView.findViewById(R.id.img);// 加载图片
        TextView loadingText = (TextView) loadingView.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading);
        loadingImg.startAnimation(loadingAnimation);// 开始动画
        loadingText.setText(message);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.LoadingDialogTheme);// 创建自定义样式dialog
        // With cancel off, neither Back nor a touch outside closes it. Only dismissDialog closes
        // it.
        loadingDialog.setCancelable(false);// 不可以用Back键关闭对话框
        loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
