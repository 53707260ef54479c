/*
 * Part of the AMap stand-in: moves a marker along the points over the total duration, on the main
 * looper, telling the listener how many metres remain.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    public interface MoveListener {
        void move(double distance);
    }

    private static final long STEP_MS = 100;

    private final AMap mMap;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LatLng> mPoints = new ArrayList<>();
    private BitmapDescriptor mDescriptor;
    private Marker mMarker;
    private MoveListener mMoveListener;
    private long mTotalDurationMs = 10000;
    private double mTotalLength;
    /**
     * Metres travelled so far.
     */
    private double mTravelled;
    private long mLastStep;
    private int mIndex;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mTravelled = Math.min(mTotalLength, mTravelled + mTotalLength * (now - mLastStep) / mTotalDurationMs);
            mLastStep = now;
            mMarker.setPosition(positionAt(mTravelled));
            if (mMoveListener != null) {
                mMoveListener.move(mTotalLength - mTravelled);
            }
            if (mTravelled < mTotalLength) {
                mHandler.postDelayed(this, STEP_MS);
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        mMap = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        mDescriptor = descriptor;
        if (mMarker != null) {
            mMarker.setIcon(descriptor);
        }
    }

    public void setPoints(List<LatLng> points) {
        mPoints.clear();
        mPoints.addAll(points);
        mTotalLength = 0;
        for (int i = 1; i < mPoints.size(); i++) {
            mTotalLength += AMapUtils.calculateLineDistance(mPoints.get(i - 1), mPoints.get(i));
        }
        mTravelled = 0;
        mIndex = 0;
        if (mMarker == null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(mPoints.get(0)).icon(mDescriptor).anchor(0.5f, 0.5f));
        } else {
            mMarker.setPosition(mPoints.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        mTotalDurationMs = seconds * 1000L;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMoveListener(MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    public void startSmoothMove() {
        mHandler.removeCallbacks(mStep);
        mLastStep = SystemClock.uptimeMillis();
        mHandler.postDelayed(mStep, STEP_MS);
    }

    public void stopMove() {
        mHandler.removeCallbacks(mStep);
    }

    public void removeMarker() {
        stopMove();
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
    }

    /**
     * Index of the point the marker last passed.
     */
    public int getIndex() {
        return mIndex;
    }

    private LatLng positionAt(double metres) {
        double left = metres;
        for (int i = 1; i < mPoints.size(); i++) {
            LatLng a = mPoints.get(i - 1);
            LatLng b = mPoints.get(i);
            double segment = AMapUtils.calculateLineDistance(a, b);
            if (left <= segment && segment > 0) {
                mIndex = i - 1;
                double f = left / segment;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
            }
            left -= segment;
        }
        mIndex = mPoints.size() - 1;
        return mPoints.get(mPoints.size() - 1);
    }
}
