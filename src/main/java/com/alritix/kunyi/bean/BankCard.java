/*
 * Plain data holder for one bank card: an int id plus three string fields, each read and written
 * through its own getter and setter with no checks, so any value, including null or an empty
 * string, is stored as given.
 */
package com.alritix.kunyi.bean;

/**
 * Only the implicit no-argument constructor exists, so a new card has id 0 and null strings until
 * its setters run.
 */
public class BankCard {
    /**
     // 银行卡id
     */
    private int id;
    /**
     // 银行卡详情
     */
    private String bankCardDetail;
    /**
     // 银行卡用户名的
     */
    private String bankCardUserName;
    /**
     // 银行卡号
     */
    private String bankCardNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }
}
