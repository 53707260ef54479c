/*
 * Part of the AMap stand-in: one suggested place.
 */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Only name, address and point are kept here; AMap's Tip also carries a poi id, district and area
 * code.
 */
public class Tip implements Parcelable {

    private final String mName;
    private final String mAddress;
    private final LatLonPoint mPoint;

    Tip(String name, String address, LatLonPoint point) {
        mName = name;
        mAddress = address;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeInt(mPoint == null ? 0 : 1);
        if (mPoint != null) {
            dest.writeDouble(mPoint.getLatitude());
            dest.writeDouble(mPoint.getLongitude());
        }
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            String name = in.readString();
            String address = in.readString();
            LatLonPoint point = in.readInt() == 0 ? null : new LatLonPoint(in.readDouble(), in.readDouble());
            return new Tip(name, address, point);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };
}
