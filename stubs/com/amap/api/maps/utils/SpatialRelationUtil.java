/*
 * Part of the AMap stand-in.
 */
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * The vertex of the points nearest to the given point, with its index.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            // Only vertices are compared, while AMap's version also finds the nearest point
            // between vertices.
            float distance = AMapUtils.calculateLineDistance(points.get(i), point);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<>(best, points.get(best));
    }
}
