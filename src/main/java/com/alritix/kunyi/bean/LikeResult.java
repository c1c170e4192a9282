/*
 * Response bean holding the users who agreed plus a separate count; nothing here keeps agreeCount
 * equal to the list's size.
 */
package com.alritix.kunyi.bean;

import java.util.List;

public class LikeResult extends BaseResponse {
    private List<UserInfo> agreeList;
    private int agreeCount;
    
    public List<UserInfo> getAgreeList() {
        return agreeList;
    }
    public void setAgreeList(List<UserInfo> agreeList) {
        this.agreeList = agreeList;
    }
    public int getAgreeCount() {
        return agreeCount;
    }
    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }
    
}
