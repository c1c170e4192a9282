/*
 * Data holder for one system notice: a push-page type, text, the user name and head picture to
 * show, and a time, all stored as given.
 */
package com.alritix.kunyi.bean;

/**
 * A system notice.
 */
public class SysNotice {
    /** 点击后的推送页类型 */
    private int type;
    private String content;
    private String userName;
    private String userHeadPic;
    private long addTime;

    /**
     * Type is an int here, while CommonUtils.gotoPushPage compares string types such as "5", so it
     * must be turned into text first.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
