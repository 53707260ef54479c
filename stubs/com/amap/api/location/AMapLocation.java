/*
 * Part of the AMap stand-in: a fix of the stand-in device, with the area (AOI) it lies in, taken
 * from the nearest place of the local place list.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /**
     * The error code is always 0 here, while AMap's gives nonzero codes when locating fails.
     */
    private final int mErrorCode = 0;
    private final String mErrorInfo = "success";
    private String mAoiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public void setAoiName(String aoiName) {
        mAoiName = aoiName;
    }
}
