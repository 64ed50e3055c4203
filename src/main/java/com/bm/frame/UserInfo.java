/*
 * Keeps a single user's profile as static fields shared by the whole process, so every caller
 * reads and writes the same values without creating an instance. Each getter returns its field as
 * last stored, and each setter overwrites it with no checks, so values persist until a setter
 * replaces them. Before any setter runs, the String fields and the crop list read as null and the
 * int fields as 0.
 */
package com.bm.frame;

import java.util.ArrayList;

public class UserInfo {


	/**
	 * Starts at 0 as a static int, so this field alone can't tell an unset id from a stored 0.
	 */
	private static int userId;
	private static String userName=null;
	private static String userNickname=null;
	private static String userPhone=null;
	private static String regTime=null;
	private static String lastLogintime=null;
	/**
	 * Like the other int fields here, starts at 0; setters accept any int, negatives included.
	 */
	private static int level;
	private static String sign=null;
	private static int coin;
	private static int plant;
	private static String headurl=null;
	private static String provinceId=null;
	private static String provinceName=null;
	private static String cityId=null;
	private static String cityName=null;
	private static String countryId=null;
	private static String countryName=null;
	private static String aptitude=null;
	private static String identityno=null;
	private static int starlevel;
	private static int asknums;
	private static int postnums;
	/**
	 * Holds whatever list reference setCrop receives; no copy is made, so later changes a caller
	 * makes to that list show up through getCrop.
	 */
	private static ArrayList<Crop> crop=null;



	/**
	 * The accessors read and write class state, so a value set by one caller is seen by every
	 * other reader in the process.
	 */
	public static int getUserId() {
		return userId;
	}
	public static void setUserId(int userId) {
		UserInfo.userId = userId;
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String userName) {
		UserInfo.userName = userName;
	}
	public static String getUserNickname() {
		return userNickname;
	}
	public static void setUserNickname(String userNickname) {
		UserInfo.userNickname = userNickname;
	}
	public static String getUserPhone() {
		return userPhone;
	}
	public static void setUserPhone(String userPhone) {
		UserInfo.userPhone = userPhone;
	}
	public static String getRegTime() {
		return regTime;
	}
	public static void setRegTime(String regTime) {
		UserInfo.regTime = regTime;
	}
	public static String getLastLogintime() {
		return lastLogintime;
	}
	public static void setLastLogintime(String lastLogintime) {
		UserInfo.lastLogintime = lastLogintime;
	}
	public static int getLevel() {
		return level;
	}
	public static void setLevel(int level) {
		UserInfo.level = level;
	}
	public static String getSign() {
		return sign;
	}
	public static void setSign(String sign) {
		UserInfo.sign = sign;
	}
	public static int getCoin() {
		return coin;
	}
	public static void setCoin(int coin) {
		UserInfo.coin = coin;
	}
	public static int getPlant() {
		return plant;
	}
	public static void setPlant(int plant) {
		UserInfo.plant = plant;
	}
	public static String getHeadurl() {
		return headurl;
	}
	public static void setHeadurl(String headurl) {
		UserInfo.headurl = headurl;
	}

	public static String getProvinceId() {
		return provinceId;
	}
	public static void setProvinceId(String provinceId) {
		UserInfo.provinceId = provinceId;
	}
	public static String getProvinceName() {
		return provinceName;
	}
	public static void setProvinceName(String provinceName) {
		UserInfo.provinceName = provinceName;
	}
	public static String getCityId() {
		return cityId;
	}
	public static void setCityId(String cityId) {
		UserInfo.cityId = cityId;
	}
	public static String getCityName() {
		return cityName;
	}
	public static void setCityName(String cityName) {
		UserInfo.cityName = cityName;
	}
	public static String getCountryId() {
		return countryId;
	}
	public static void setCountryId(String countryId) {
		UserInfo.countryId = countryId;
	}
	public static String getCountryName() {
		return countryName;
	}
	public static void setCountryName(String countryName) {
		UserInfo.countryName = countryName;
	}
	public static String getAptitude() {
		return aptitude;
	}
	public static void setAptitude(String aptitude) {
		UserInfo.aptitude = aptitude;
	}
	public static int getStarlevel() {
		return starlevel;
	}
	public static void setStarlevel(int starlevel) {
		UserInfo.starlevel = starlevel;
	}
	public static int getAsknums() {
		return asknums;
	}
	public static void setAsknums(int asknums) {
		UserInfo.asknums = asknums;
	}
	public static int getPostnums() {
		return postnums;
	}
	public static void setPostnums(int postnums) {
		UserInfo.postnums = postnums;
	}

	public static String getIdentityno() {
		return identityno;
	}

	/**
	 * Stores the value as given, null or empty string included.
	 */
	public static void setIdentityno(String identityno) {
		UserInfo.identityno = identityno;
	}

	/**
	 * Returns the stored list itself, so adding or removing elements through the result changes
	 * the shared profile.
	 */
	public static ArrayList<Crop> getCrop() {
		return crop;
	}


	/**
	 * Passing null clears the stored list, after which getCrop returns null.
	 */
	public static void setCrop(ArrayList<Crop> crop) {
		UserInfo.crop = crop;
	}

}
