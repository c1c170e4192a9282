/*
 * Data holder for one posted moment: its text, photo links, flags, counters, posting time and
 * author details, each behind a plain getter and setter. The flags agreed and isEssence are stored
 * as raw ints and userType as an int code, with no checks, so any value passes through. Only
 * seeTotalClicked is a boolean. It records a per-item view state alongside the data, so it
 * persists as long as this object is reused.
 */
package com.alritix.kunyi.bean;

import java.util.List;

public class Moment {
    /**
     * Identifier of the moment; it stays 0 until setId runs.
     */
    private int id;
    /**
     * 发布内容
     */
    private String content;
    /**
     * 图片链接
     */
    private List<String> photos;
    /**
     * 是否为精华帖子 0 为非精华，1为精华
     */
    private int isEssence;
    /**
     * 是否已经点赞 0 为没有点赞 1 为点赞
     */
    private int agreed;
    /**
     * 点赞总数
     */
    private int agreeCount;
    /**
     * 评论总数
     */
    private int commentCount;
    /**
     * 发布时间
     */
    private long addTime;
    /**
     * 作者用户头像
     */
    private String userHeadPic;

    /**
     * 用户Id
     */
    private int userId;

    /**
     * 作者用户昵称
     */
    private String userNickName;
    /**
     * 作者用户标志
     */
    private String userTypeTag;
    /**
     * 用户类型（0：普通用户  1：大咖用户）
     */
    private int userType;

    /**
     * 用户是否点击查看全文
     */
    private boolean seeTotalClicked;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list reference, so a caller that edits the returned list changes this
     * moment's photos directly.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Raw int from the field described above; it is not converted to a boolean, so a value other
     * than 0 or 1 is returned unchanged.
     */
    public int getAgreed() {
        return agreed;
    }

    public void setAgreed(int agreed) {
        this.agreed = agreed;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public String getUserTypeTag() {
        return userTypeTag;
    }

    public void setUserTypeTag(String userTypeTag) {
        this.userTypeTag = userTypeTag;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Follows the int-flag pattern of getAgreed: the 0 or 1 described on the field is returned as
     * stored, with no conversion.
     */
    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * The setter comes before its getter here. The getter uses the boolean is-prefix, so
     * bean-style tools see both as the property seeTotalClicked.
     */
    public void setSeeTotalClicked(boolean seeTotalClicked) {
        this.seeTotalClicked = seeTotalClicked;
    }

    public boolean isSeeTotalClicked() {
        return seeTotalClicked;
    }
}
