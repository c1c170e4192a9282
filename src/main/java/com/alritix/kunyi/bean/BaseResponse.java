package com.alritix.kunyi.bean;

/**
 * Common head of every server reply; subclasses add the payload fields.
 */
public class BaseResponse {
    /** 1 成功, 0 失败 (message 说明原因), 其他值由各接口自定 */
    private int result;
    private String message;
    /** 校验短信验证码时返回的用户id */
    private int userId;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stays 0 in replies without a userId field, since an int field defaults to 0.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
