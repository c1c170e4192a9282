/*
 * Data holder for the user that login and register return: numeric id, inviter id and type, plus
 * phone, nickname, city and head picture strings; an unset int reads 0 and an unset string null.
 */
package com.alritix.kunyi.bean;

/**
 * The user returned by login and register.
 */
public class LoginInfo {
    /** 用户id */
    private int id;
    /**
     * Inviter's id, a separate number from id above; both are ints with no range check.
     */
    private int inviteUserId;
    /**
     * Kept as a plain int; the class names no values for it.
     */
    private int userType;
    private String phone;
    private String nickName;
    private String cityName;
    private String headPic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
