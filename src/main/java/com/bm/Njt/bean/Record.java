/*
 * Holds one record row as five strings (an id, a coin amount, a pay state, a type and a creation
 * time), each exposed by a getter and setter.
 */
package com.bm.Njt.bean;

public class Record {

    private String cashid;
    /**
     * The amount is a string, so sums or comparisons need the caller to parse it first.
     */
    private String coins;
    private String paystate;
    private String type;
    private String createtime;

    public String getCashid() {
        return cashid;
    }

    public void setCashid(String cashid) {
        this.cashid = cashid;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
