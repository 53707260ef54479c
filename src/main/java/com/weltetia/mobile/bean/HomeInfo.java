/*
 * Mutable home-screen data holding a vin, a greeting, a model name and a model picture, each with
 * a setter.
 */
package com.weltetia.mobile.bean;

/**
 * 首页车辆信息，vin 为 "-1" 表示没有车辆
 */
public class HomeInfo {

    /**
     * Test the no-car case with "-1".equals(vin), not ==, because == compares String references; a
     * null vin is a separate case.
     */
    private String vin;

    private String greetings;

    private String modelName;

    private String modelPic;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelPic() {
        return modelPic;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }
}
