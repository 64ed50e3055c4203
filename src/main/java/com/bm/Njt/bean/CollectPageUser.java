/*
 * Holds one collected user row for display: nickname, star level, collect count, crops, aptitude,
 * avatar address and place names, all as strings. It carries the same false-by-default boolean
 * flag as the collected article row.
 */
package com.bm.Njt.bean;

public class CollectPageUser {

    /**
     * collId is kept apart from commonId, and the class never relates the two, so callers must
     * pick the one their request needs.
     */
    private String collId;
    private String userNickname;
    /**
     * Star level and collect count are strings, not numbers, and nothing here checks their format.
     */
    private String starlevel;
    private String collectnums;
    private String plantcrop;
    private String aptitude;
    private String headurl;
    /**
     * Country, province and city are separate name strings with no link between them; an empty or
     * null part is stored as given.
     */
    private String countryName;
    private String commonId;
    private String provinceName;
    private String cityName;

    /**
     * Starts false and changes only through setIsChicel; isChicel() returns it unchanged.
     */
    private boolean isChicel = false;

    public boolean isChicel() {
        return isChicel;
    }

    public void setIsChicel(boolean isChicel) {
        this.isChicel = isChicel;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }

    public String getCollectnums() {
        return collectnums;
    }

    public void setCollectnums(String collectnums) {
        this.collectnums = collectnums;
    }

    public String getPlantcrop() {
        return plantcrop;
    }

    public void setPlantcrop(String plantcrop) {
        this.plantcrop = plantcrop;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
