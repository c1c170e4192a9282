/*
 * Holds seven separate int values, one per numbered payment status, each with its own getter and
 * setter. Every field starts at 0. No method reads more than one field, so this class keeps no
 * total and enforces no rule across the seven values.
 */
package com.alritix.kunyi.bean;

/**
 * 订单状态
 */
public class OrderPaymentStatus {
    /**
     * The suffixes 0 to 6 are the only link between a field and a status; this class assigns no
     * meaning to any suffix.
     */
    private int paymentStatus0;
    private int paymentStatus1;
    private int paymentStatus2;
    private int paymentStatus3;
    private int paymentStatus4;
    private int paymentStatus5;
    private int paymentStatus6;

    public int getPaymentStatus0() {
        return paymentStatus0;
    }

    public void setPaymentStatus0(int paymentStatus0) {
        this.paymentStatus0 = paymentStatus0;
    }

    public int getPaymentStatus1() {
        return paymentStatus1;
    }

    public void setPaymentStatus1(int paymentStatus1) {
        this.paymentStatus1 = paymentStatus1;
    }

    public int getPaymentStatus2() {
        return paymentStatus2;
    }

    public void setPaymentStatus2(int paymentStatus2) {
        this.paymentStatus2 = paymentStatus2;
    }

    public int getPaymentStatus3() {
        return paymentStatus3;
    }

    public void setPaymentStatus3(int paymentStatus3) {
        this.paymentStatus3 = paymentStatus3;
    }

    public int getPaymentStatus4() {
        return paymentStatus4;
    }

    public void setPaymentStatus4(int paymentStatus4) {
        this.paymentStatus4 = paymentStatus4;
    }

    public int getPaymentStatus5() {
        return paymentStatus5;
    }

    public void setPaymentStatus5(int paymentStatus5) {
        this.paymentStatus5 = paymentStatus5;
    }

    public int getPaymentStatus6() {
        return paymentStatus6;
    }

    public void setPaymentStatus6(int paymentStatus6) {
        this.paymentStatus6 = paymentStatus6;
    }
}
