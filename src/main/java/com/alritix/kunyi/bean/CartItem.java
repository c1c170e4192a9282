/*
 * Plain data holder for a product line. It holds the server fields plus itemCheck, which only the
 * client sets.
 */
package com.alritix.kunyi.bean;

/**
 * One cart row, also used for the products of an order.
 */
public class CartItem {
    /** 购物车条目id */
    private int id;
    /**
     * The product's own id, distinct from id, which names the cart row.
     */
    private int goodsId;
    private String goodsName;
    /**
     * Parsed as a URI by the adapters, so it needs a scheme.
     */
    private String coverPicture;
    /** 所选规格 */
    private String para;
    /** 数量 */
    private int count;
    /** 本条总价 (单价 x 数量) */
    private float price;
    /** 本地勾选状态, 不来自服务器 */
    private boolean itemCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isItemCheck() {
        return itemCheck;
    }

    public void setItemCheck(boolean itemCheck) {
        this.itemCheck = itemCheck;
    }
}
