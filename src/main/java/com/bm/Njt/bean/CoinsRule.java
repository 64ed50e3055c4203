/*
 * Plain holder for one coin rule record: four string fields, each with a getter and setter, and no
 * validation or defaults.
 */
package com.bm.Njt.bean;

/**
 * 金币联系对象
 *
 */
public class CoinsRule {

    /**
     * coinsruleid : 编号        是
     * rmb : 人民币        是
     * givecoins : 送的金币  是
     * conversion : 人民币与金币的兑换比例，1个人民币 *该比例   是
     */

    private String coinsruleid;
    private String rmb;
    private String givecoins;
    /**
     * Kept as text like the other amounts, so any arithmetic with rmb needs the caller to parse
     * both strings; a null or non-numeric value is passed through unchanged.
     */
    private String conversion;

    public String getCoinsruleid() {
        return coinsruleid;
    }

    public void setCoinsruleid(String coinsruleid) {
        this.coinsruleid = coinsruleid;
    }
    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getGivecoins() {
        return givecoins;
    }

    public void setGivecoins(String givecoins) {
        this.givecoins = givecoins;
    }

    public String getConversion() {
        return conversion;
    }

    public void setConversion(String conversion) {
        this.conversion = conversion;
    }
}
