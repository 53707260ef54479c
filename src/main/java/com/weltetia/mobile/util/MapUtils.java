/*
 * Converts between the two AMap coordinate types and formats durations and distances as short
 * Chinese strings for display. It also starts navigation in an external map app, either through a
 * hand-built URI intent or through AMapUtils. The launch methods catch their failures and then
 * show a toast or open the AMap download page rather than throwing.
 */
package com.weltetia.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LatLonPoint;
import com.weltetia.mobile.R;
import com.weltetia.mobile.view.ToastUtil;

import java.text.DecimalFormat;

public class MapUtils {

    /**
     * Copies latitude and longitude unchanged. A null argument throws NullPointerException on the
     * field access.
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Seconds are dropped once the value reaches a minute. 125 gives "2分钟", 3725 gives "1小时2分钟",
     * and exactly 3600 gives "60分钟" because the hour branch needs more than 3600.
     */
    public static String getFriendlyTime(int second) {
        if (second > 3600) {
            int hour = second / 3600;
            int miniate = (second % 3600) / 60;
            return hour + "小时" + miniate + "分钟";
        }
        if (second >= 60) {
            int miniate = second / 60;
            return miniate + "分钟";
        }
        return second + "秒";
    }


    /**
     * Each branch picks its own rounding. 25000 truncates to "25公里". 1500 gives "1.5公里", and 10000
     * gives "10.0公里". 1000 falls to the metre branch as "1000米", and 237 rounds down to a multiple
     * of 50, "200米".
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter > 10000) {
            int dis = lenMeter / 1000;
            return dis + "公里";
        }
        if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            // One decimal place is shown, and the decimal separator follows the default locale's
            // symbols.
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            return dstr + "公里";
        }
        if (lenMeter > 100) {
            int dis = lenMeter / 50 * 50;
            return dis + "米";
        }
        // Below 101 metres the value is floored to a multiple of 10, so 100 gives "100米". Any
        // result of 0, such as from 7, is raised to "10米".
        int dis = lenMeter / 10 * 10;
        if (dis == 0) {
            dis = 10;
        }
        return dis + "米";
    }


    /**
     * 跳转百度本地地图APP
     *
     * @param activity  上下文
     * @param latLonPoint 目的地经纬度
     */
    public static void startNative_Baidu(Context activity, LatLonPoint latLonPoint) {
        // A null destination returns without any toast or other feedback.
        if (latLonPoint == null) {
            return;
        }
        try {
            double end_lat = latLonPoint.getLatitude();
            double end_lon = latLonPoint.getLongitude();
            StringBuilder uri = new StringBuilder();
            // The intent has no action or package, so the baidumap scheme alone selects the
            // handling app. If nothing resolves it, startActivity throws, and the catch turns that
            // into a toast.
            uri.append("baidumap://map/navi?");//路线规划
            uri.append("location=");
            uri.append(end_lat);
            uri.append(",");
            uri.append(end_lon);
            uri.append("&src=andr.ltzh.ltzh");
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri.toString()));
            activity.startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showCustomLong(activity, "地址解析错误");
        }
    }

    /**
     * 跳转高德地图手机APP
     *
     * @param activity    上下文
     * @param latLonPoint 目的地经纬度
     */
    public static void startNative_Gaode(Context activity, LatLonPoint latLonPoint) {
        if (latLonPoint == null) {
            return;
        }
        try {
            StringBuilder uri = new StringBuilder();
            uri.append("androidamap://");
            uri.append("navi?");//路径规划
            uri.append("sourceApplication=");
            // The app name is appended without URL encoding.
            uri.append(activity.getText(R.string.app_name));
            uri.append("&lat=");
            uri.append(latLonPoint.getLatitude());
            uri.append("&lon=");
            uri.append(latLonPoint.getLongitude());
            uri.append("&dev=1");
            uri.append("&style=");
            uri.append("2");
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri.toString()));
            // Pinning the package means only that app can receive the intent. If it is not
            // installed, startActivity throws and the toast is shown.
            intent.setPackage("com.autonavi.minimap"); //APP包名
            activity.startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showCustomLong(activity, "地址解析错误");
        }
    }

    /**
     * 调起高德手机地图导航功能。
     * 如果没有安装高德导航app,则会调起高德下载页面。
     */
    public static void openAMapNavi(Context activity, LatLng end) {
        // Only AMapException is caught here, and the destination is passed straight into NaviPara
        // without a null check.
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(end);
        naviPara.setNaviStyle(4);
        try {
            AMapUtils.openAMapNavi(naviPara, activity);
        } catch (AMapException e) {
            //如果没安装会进入异常，调起下载页面
            AMapUtils.getLatestAMapApp(activity);
        }
    }

}
