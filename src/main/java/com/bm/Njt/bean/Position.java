/*
 * Plain holder for three strings, each with a getter and a setter; all start as null and are
 * stored exactly as given, with no parsing or checks.
 */
package com.bm.Njt.bean;

public class Position {
    private String preName;
    private String jtime;
    private String statue;

    public String getPreName() {
        return preName;
    }

    public void setPreName(String preName) {
        this.preName = preName;
    }

    public String getJtime() {
        return jtime;
    }

    public void setJtime(String jtime) {
        this.jtime = jtime;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }
}
