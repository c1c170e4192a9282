/*
 * One data holder shared by several replies: like lists fill userNickName and userHeadPic, while
 * the profile fills nickName, headPic, ids, city, real name, identity number, inviter phone and
 * points. A field that a reply does not fill keeps its default, null or 0, so each reader must use
 * the fields its own reply sets.
 */
package com.alritix.kunyi.bean;

/**
 * A user as the like lists, the profile and the customer replies send it; each reply fills only its own fields.
 */
public class UserInfo {
    /** 点赞列表里的昵称 */
    private String userNickName;
    /** 点赞列表里的头像 */
    private String userHeadPic;
    /** 1 普通 2 大咖 */
    private int userType;
    /** 个人资料 */
    private String nickName;
    /**
     * Profile picture, distinct from userHeadPic, which the like lists fill.
     */
    private String headPic;
    /** 用户唯一编码 */
    private String uuid;
    /** 坤一号 */
    private String identityId;
    /**
     * Reads 0 when no reply set it; cityName is stored separately and nothing keeps the two in
     * sync.
     */
    private int cityId;
    private String cityName;
    /** 真实姓名 */
    private String name;
    /** 身份证号 */
    private String idNumber;
    /** 邀请人手机 */
    private String invitePhone;
    /** 历史总积分 */
    private String experience;
    /** 剩余积分 */
    private String integral;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Kept as a string, so a trailing letter or leading zero survives.
     */
    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getInvitePhone() {
        return invitePhone;
    }

    public void setInvitePhone(String invitePhone) {
        this.invitePhone = invitePhone;
    }

    /**
     * Points arrive as strings, so parse before comparing: as text, "100" sorts before "99".
     */
    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, so check the value before converting
     * it.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
