/*
 * Plain data holder for one customer of the logged-in user; each field is kept exactly as set,
 * with no checks, so null strings and a zero time pass through.
 */
package com.alritix.kunyi.bean;

/**
 * A customer (member or manager) of the logged-in user.
 */
public class Customer {
    private String nickName;
    private String headPic;
    /**
     * Phone is kept as a string, so leading zeros and a plus sign survive.
     */
    private String phone;
    /** 加入时间 (毫秒) */
    private long addTime;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
