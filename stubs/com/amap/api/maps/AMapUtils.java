/*
 * Part of the AMap stand-in: distances, and the hand-off to AMap's navigation app (an ACTION_VIEW
 * intent that whatever app handles it receives).
 */
package com.amap.api.maps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.services.core.LocalPlaces;

public class AMapUtils {

    public static float calculateLineDistance(LatLng a, LatLng b) {
        return LocalPlaces.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        LatLng target = para.getTargetPoint();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + context.getPackageName() + "&lat=" + target.latitude + "&lon=" + target.longitude
                + "&dev=0&style=" + para.getNaviStyle()));
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new AMapException("AMap navigation is not installed");
        }
        context.startActivity(intent);
    }

    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wap.amap.com/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
