/*
 * Shows long toasts from text or string resources, and turns map-service error codes into a
 * message with the code appended.
 */
package com.weltetia.mobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 地图相关的提示
 */
public class ToastGD {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String info) {
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_LONG).show();
    }

    /**
     * 把地图服务的错误码转为提示
     */
    public static void showerror(Context context, int errorCode) {
        String message;
        switch (errorCode) {
            case 1802:
                message = "网络连接超时";
                break;
            case 1804:
                message = "网络不可用，请检查网络";
                break;
            case 1901:
                message = "参数无效";
                break;
            case 3003:
                message = "规划点（起点、终点）距离过长";
                break;
            default:
                message = "查询失败";
                break;
        }
        // Unknown codes fall to the generic text; for example, code 2000 shows 查询失败：2000.
        show(context, message + "：" + errorCode);
    }
}
