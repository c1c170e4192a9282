/*
 * Data holder for one order: its code, payment status, amounts, points used, delivery info and the
 * cart items it holds. CommonUtils.gotoPushPage builds one with only id set before opening an
 * order detail, so code that reads it must allow null strings and zero amounts.
 */
package com.alritix.kunyi.bean;

import java.util.List;

/**
 * One order with its products.
 */
public class Order {
    /**
     * Numeric id; orderCode is the separate order number text.
     */
    private int id;
    /** 订单号 */
    private String orderCode;
    /** 0 待付款 1 已付款 2 已发货 3 已收货 4 关闭 5 退款中 6 已退款 */
    private int paymentStatus;
    /** 实付款 */
    private float price;
    /** 商品总价 */
    private float goodsPrice;
    /** 运费 */
    private float sendPrice;
    /** 使用的积分 */
    private int useIntegral;
    /**
     * Courier name and tracking number, stored as given.
     */
    private String expressName;
    private String expressNo;
    /** 订单中的商品 */
    private List<CartItem> cartList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Amounts are floats, which cannot hold every cent exactly (0.1 is stored approximately), so
     * round before showing or comparing totals.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public float getSendPrice() {
        return sendPrice;
    }

    public void setSendPrice(float sendPrice) {
        this.sendPrice = sendPrice;
    }

    public int getUseIntegral() {
        return useIntegral;
    }

    public void setUseIntegral(int useIntegral) {
        this.useIntegral = useIntegral;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    /**
     * Returns the same list object that was set, so changes through it reach this order; null
     * until setCartList runs.
     */
    public List<CartItem> getCartList() {
        return cartList;
    }

    public void setCartList(List<CartItem> cartList) {
        this.cartList = cartList;
    }
}
