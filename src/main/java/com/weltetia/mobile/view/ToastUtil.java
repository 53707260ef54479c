/*
 * Shows a long toast built from the dialog_toast layout, with the message written into its
 * tv_message text view.
 */
package com.weltetia.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.mobile.R;

/**
 * 自定义样式的长时间提示
 */
public class ToastUtil {

    public static void showCustomLong(Context context, String message) {
        Context appContext = context.getApplicationContext();
        // Inflated with the application context and no parent, since a toast view has none, so the
        // toast never holds an activity.
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_toast, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showCustomLong(Context context, int resId) {
        showCustomLong(context, context.getString(resId));
    }
}
