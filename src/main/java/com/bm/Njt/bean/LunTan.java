/*
 * Plain holder for one discussion entry: six string fields with matching getters and setters, and
 * no logic or checks.
 */
package com.bm.Njt.bean;

/**
 *  讨论类 文章讨论点
 */
public class LunTan {
    private String lunName;// 发表人名称
    private String lunPre; // 发表人头像URL
    /**
     * These four values are stored and returned as raw strings with no parsing or default, so a
     * field that was never set reads as null.
     */
    private String lunHuiPro;
    private String lunHuiTime;
    private String lunHuiShu;
    private String lunNameShu;

    /**
     * Returns the name set last, or null if setLunName was never called.
     */
    public String getLunName() {
        return lunName;
    }

    public void setLunName(String lunName) {
        this.lunName = lunName;
    }

    public String getLunPre() {
        return lunPre;
    }

    public void setLunPre(String lunPre) {
        this.lunPre = lunPre;
    }

    public String getLunHuiPro() {
        return lunHuiPro;
    }

    public void setLunHuiPro(String lunHuiPro) {
        this.lunHuiPro = lunHuiPro;
    }

    public String getLunHuiTime() {
        return lunHuiTime;
    }

    public void setLunHuiTime(String lunHuiTime) {
        this.lunHuiTime = lunHuiTime;
    }

    public String getLunHuiShu() {
        return lunHuiShu;
    }

    public void setLunHuiShu(String lunHuiShu) {
        this.lunHuiShu = lunHuiShu;
    }

    public String getLunNameShu() {
        return lunNameShu;
    }

    public void setLunNameShu(String lunNameShu) {
        this.lunNameShu = lunNameShu;
    }
}
