/*
 * A saved or new address that can travel in a Parcel, holding an id, alias, address text,
 * coordinate, type and an optional listTop. The Parcel constructor reads the fields back in the
 * order writeToParcel writes them, and CREATOR is how Android calls that constructor. Alias,
 * address, coordinate and type have setters, while id and listTop can only be read.
 */
package com.weltetia.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用地址 addressType 0:其他 1:公司 2:家，id 为 -1 表示新地址
 */
public class UsualAddress implements Parcelable {

    /**
     * Initialised to -1 at declaration, so an address built with the empty constructor counts as
     * new. There is no setter, so the id changes only through parceling or whatever fills the
     * fields.
     */
    private int id = -1;

    private String alias;

    private String address;

    private double latitude;

    private double longitude;

    private int addressType;

    /**
     * Boxed so that it can be null when absent.
     */
    private Integer listTop;

    public UsualAddress() {
    }

    /**
     * Reads in the same order writeToParcel writes: int, String, String, double, double, int, then
     * a value. A mismatch shifts every later read.
     */
    protected UsualAddress(Parcel in) {
        id = in.readInt();
        alias = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressType = in.readInt();
        // readValue with the Integer class loader returns a boxed Integer or null, matching
        // writeValue, so a missing listTop survives the round trip instead of becoming 0.
        listTop = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a UsualAddress
     * from a Parcel.
     */
    public static final Creator<UsualAddress> CREATOR = new Creator<UsualAddress>() {
        @Override
        public UsualAddress createFromParcel(Parcel in) {
            return new UsualAddress(in);
        }

        @Override
        public UsualAddress[] newArray(int size) {
            return new UsualAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(alias);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(addressType);
        // writeValue records a type tag before the value, which lets null be written here where
        // writeInt could not.
        dest.writeValue(listTop);
    }

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public Integer getListTop() {
        return listTop;
    }
}
