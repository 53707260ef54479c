/*
 * Mutable order entry holding an alias, eff and exp strings and an integer type. type must stay
 * between 0 and the length of order_state minus one, or the lookup by index fails.
 */
package com.weltetia.mobile.bean;

/**
 * 流量订单 type 为 order_state 的下标
 */
public class Order {

    private String alias;

    private String eff;

    private String exp;

    private int type;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEff() {
        return eff;
    }

    public void setEff(String eff) {
        this.eff = eff;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
