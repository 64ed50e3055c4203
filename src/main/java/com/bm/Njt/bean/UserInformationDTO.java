/*
 * Carries one user's profile data between layers: identity, nickname, two level fields, planting
 * data, sign, avatar, aptitude, an isperfection value, identity number, address, region ids and
 * phone number. Every field is a String with a plain getter and setter, so nothing is validated,
 * converted or derived, and unset fields read as null.
 */
package com.bm.Njt.bean;

public class UserInformationDTO {

   private String userId;
   private String userNickname;
   /**
    * level and starlevel are two independent fields, and setting one never updates the other.
    */
   private String level ;
   /**
    * plant, plantcrop and plantcropname are also stored separately, so plantcrop and plantcropname
    * can hold values that do not match unless the caller sets both together.
    */
   private String plant;
   private String sign ;
   private String headurl;
   private String aptitude ;
   /**
    * isperfection is a String, not a boolean, so callers compare its text value.
    */
   private String isperfection ;
   private String plantcrop ;
   private String plantcropname ;
   private String starlevel ;
   private String identityno;//身份证
    private String address;//  详细地址
    /**
     * The three region values are id strings only; this class keeps no region names alongside
     * them.
     */
    private String provinceId ;
    private String cityId ;
    private String countryId ;

    /**
     * The phone accessors sit above their field, but field order in a Java class has no effect, so
     * userPhone behaves like every other field here.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Declared after its accessors, but like the other fields it starts as null.
     */
    private String userPhone ;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public String getIsperfection() {
        return isperfection;
    }

    public void setIsperfection(String isperfection) {
        this.isperfection = isperfection;
    }

    public String getPlantcrop() {
        return plantcrop;
    }

    public void setPlantcrop(String plantcrop) {
        this.plantcrop = plantcrop;
    }

    public String getPlantcropname() {
        return plantcropname;
    }

    public void setPlantcropname(String plantcropname) {
        this.plantcropname = plantcropname;
    }

    public String getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }

    public String getIdentityno() {
        return identityno;
    }

    public void setIdentityno(String identityno) {
        this.identityno = identityno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
