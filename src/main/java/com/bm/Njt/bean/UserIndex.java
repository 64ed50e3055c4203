/*
 * Holds the summary figures for one user's index view: id, avatar address, nickname, level, coin
 * balance and three counters. Every field is a string that is set and returned unchanged, with no
 * computed totals.
 */
package com.bm.Njt.bean;

public class UserIndex {

    private String userId;
    private String headurl;
    private String userNickname;
    private String starlevel; // 等级
    /**
     * The coin balance is text, not a number, so arithmetic or comparisons need parsing by the
     * caller.
     */
    private String coin;
    /**
     * The three counters below are strings as well, so a field that was never set reads as null
     * rather than zero.
     */
    private String collectnums; // 精彩瞬间数
    private String articleCount; // 分享数
    private String popularity; // 人气


    /**
     * Returns the stored id; setUserId accepts any string, including null.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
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

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCollectnums() {
        return collectnums;
    }

    public void setCollectnums(String collectnums) {
        this.collectnums = collectnums;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }
}
