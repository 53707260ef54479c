/*
 * Part of the AMap stand-in: a fix of the stand-in device, with the area (AOI) it lies in, taken
 * from the nearest place of the local place list.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mAoiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public void setAoiName(String aoiName) {
        mAoiName = aoiName;
    }
}
