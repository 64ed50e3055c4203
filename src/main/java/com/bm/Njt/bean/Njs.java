/*
 * Holds one published entry for display: profile strings, title and description lengths, counters,
 * a reply state code, and a second group of reply fields kept outside the main document. Every
 * value is set and read through plain accessors, with no checks and no derived values.
 */
package com.bm.Njt.bean;

/**
 * 能解君发布信息类
 *
 */
public class Njs {

    private String njsName;// 能解君name
    private String diQu;// 地区——地区级二级
    private String qianName;// 签名
    private String shanChang;// 能解君擅长
    private String ziZhi;// 资质
    /**
     * tou and shu are ints, so an unset instance reports 0 characters for both rather than null.
     */
    private int tou;// 标题所占字数
    private int shu;// 描述所占字数
    private String wenName;// 文名称
    private String wenTime;// 文发布时间
    /**
     * hui, zan and numStars are primitive ints, so each reads as 0 when unset, and any range limit
     * on them is left to callers.
     */
    private int hui;// 回复数
    private int zan;
    private int numStars;
    /**
     * A fresh instance holds 0 here, which is neither 1 nor 2, so a check for those two states
     * falls through for an object whose state was never set.
     */
    private int huistarue;// 头上回复底下显示微信回复时状态 1 已回复，2 未回复

    /* 非文档对象 */
    private String huifu;
    /**
     * Of this group only ithuifuz is an int and so starts at 0; the four strings start as null.
     */
    private String huifutime;
    private String ithuifu;
    private int ithuifuz;
    private String jiejue;

    public String getNjsName() {
        return njsName;
    }

    public void setNjsName(String njsName) {
        this.njsName = njsName;
    }

    public String getQianName() {
        return qianName;
    }

    public void setQianName(String qianName) {
        this.qianName = qianName;
    }

    public String getShanChang() {
        return shanChang;
    }

    public void setShanChang(String shanChang) {
        this.shanChang = shanChang;
    }

    public String getZiZhi() {
        return ziZhi;
    }

    public void setZiZhi(String ziZhi) {
        this.ziZhi = ziZhi;
    }

    public String getDiQu() {
        return diQu;
    }

    public void setDiQu(String diQu) {
        this.diQu = diQu;
    }

    public int getTou() {
        return tou;
    }

    public void setTou(int tou) {
        this.tou = tou;
    }

    public int getShu() {
        return shu;
    }

    public void setShu(int shu) {
        this.shu = shu;
    }

    public String getWenName() {
        return wenName;
    }

    public void setWenName(String wenName) {
        this.wenName = wenName;
    }

    public String getWenTime() {
        return wenTime;
    }

    public void setWenTime(String wenTime) {
        this.wenTime = wenTime;
    }

    public int getHui() {
        return hui;
    }

    public void setHui(int hui) {
        this.hui = hui;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
    }

    public String getHuifu() {
        return huifu;
    }

    public void setHuifu(String huifu) {
        this.huifu = huifu;
    }

    public String getHuifutime() {
        return huifutime;
    }

    public void setHuifutime(String huifutime) {
        this.huifutime = huifutime;
    }

    public String getIthuifu() {
        return ithuifu;
    }

    public void setIthuifu(String ithuifu) {
        this.ithuifu = ithuifu;
    }

    public int getIthuifuz() {
        return ithuifuz;
    }

    public void setIthuifuz(int ithuifuz) {
        this.ithuifuz = ithuifuz;
    }

    public String getJiejue() {
        return jiejue;
    }

    public void setJiejue(String jiejue) {
        this.jiejue = jiejue;
    }

    /**
     * Returns the reply state code; setHuistarue stores any int without limiting it to 1 or 2.
     */
    public int getHuistarue() {
        return huistarue;
    }

    public void setHuistarue(int huistarue) {
        this.huistarue = huistarue;
    }
}
