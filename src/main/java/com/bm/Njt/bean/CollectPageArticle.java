/*
 * Holds one collected article row: ids, author nickname, title, three counters and a creation
 * time, all as strings. It also has a boolean flag that is separate from the string data and
 * starts false.
 */
package com.bm.Njt.bean;

public class CollectPageArticle {

    private String collId;
    private String artiId;
    private String userNickname;
    private String artiTitle;
    /**
     * The praise, comment and collection counts are stored as strings, so sorting or adding them
     * needs parsing by the caller, and an unset count reads as null rather than zero.
     */
    private String praiseCount;
    private String commentCount;
    private String collectionCount;
    private String createTime;
    /**
     * Every new instance starts with false here, and only setIsChicel changes it, independent of
     * the other fields.
     */
    private boolean isChicel = false;

    public boolean isChicel() {
        return isChicel;
    }

    /**
     * Sets the flag read back by isChicel(); no other member reads or writes it.
     */
    public void setIsChicel(boolean isChicel) {
        this.isChicel = isChicel;
    }

    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public String getArtiId() {
        return artiId;
    }

    public void setArtiId(String artiId) {
        this.artiId = artiId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getArtiTitle() {
        return artiTitle;
    }

    public void setArtiTitle(String artiTitle) {
        this.artiTitle = artiTitle;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
