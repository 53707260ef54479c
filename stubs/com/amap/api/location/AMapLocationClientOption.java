/*
 * Part of the AMap stand-in: location options.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private long mInterval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        mLocationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
