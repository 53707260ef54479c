/*
 * Serializable vehicle record whose identity and model fields are read-only. Alias, plate, the two
 * dates and the default flag can be changed in place. The date and flag setters take primitives,
 * so those boxed fields are non-null after any set call.
 */
package com.weltetia.mobile.bean;

import java.io.Serializable;

/**
 * 绑定的车辆，日期为毫秒，未设置时为 null
 */
public class Car implements Serializable {

    private String vin;

    private String alias;

    private String licensePlate;

    private String color;

    private String modelName;

    private String motoNo;

    private String iccid;

    private String modelImg;

    /**
     * Boxed so that an unset date stays null; unboxing it straight into a long throws
     * NullPointerException.
     */
    private Long carSaleDate;

    private Long insuranceDate;

    /**
     * 是否默认车辆，可能为 null
     */
    private Boolean isDefault;

    public String getVin() {
        return vin;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getColor() {
        return color;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMotoNo() {
        return motoNo;
    }

    public String getIccid() {
        return iccid;
    }

    public String getModelImg() {
        return modelImg;
    }

    public Long getCarSaleDate() {
        return carSaleDate;
    }

    /**
     * Takes a primitive, so this method can set the date but can never clear it back to null.
     */
    public void setCarSaleDate(long carSaleDate) {
        this.carSaleDate = carSaleDate;
    }

    public Long getInsuranceDate() {
        return insuranceDate;
    }

    public void setInsuranceDate(long insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    /**
     * Returns the boxed flag, so a plain if (car.isDefault()) throws when the value is null;
     * compare with Boolean.TRUE instead.
     */
    public Boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
