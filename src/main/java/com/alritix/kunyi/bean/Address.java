/*
 * Plain data holder for an address as read from and sent to the server.
 */
package com.alritix.kunyi.bean;

/**
 * A delivery address.
 */
public class Address {
    /**
     * Sent as "addressId" when the address is deleted.
     */
    private int id;
    /** 收件人 */
    private String addressee;
    private String phone;
    /** 详细地址 */
    private String detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
