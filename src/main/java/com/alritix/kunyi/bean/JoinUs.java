/*
 * Data holder for the user's franchise application: an id and review status plus the applicant's
 * name, identity number and bank card details, all stored as given with no validation.
 */
package com.alritix.kunyi.bean;

/**
 * The user's franchise application.
 */
public class JoinUs {
    /** 0 表示没有申请 */
    private int id;
    /** 0 审核中 */
    private int status;
    private String name;
    /**
     * Kept as a string, so letters and leading zeros in the number are not lost.
     */
    private String idNumber;
    /**
     * Card number as a string; no length or digit check happens here.
     */
    private String bankCardNo;
    private String bankCardDetail;
    /**
     * Card holder's name, stored apart from name above; nothing checks that the two match.
     */
    private String bankCardUserName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankCardDetail() {
        return bankCardDetail;
    }

    public void setBankCardDetail(String bankCardDetail) {
        this.bankCardDetail = bankCardDetail;
    }

    public String getBankCardUserName() {
        return bankCardUserName;
    }

    public void setBankCardUserName(String bankCardUserName) {
        this.bankCardUserName = bankCardUserName;
    }
}
