/*
 * Data holder for one shop product: name, cover, prices, stock, flag ints, type tag, favourite
 * flag and detail page content. Every field is stored as given; nothing ties price to
 * originalPrice or checks stock.
 */
package com.alritix.kunyi.bean;

import java.util.List;

/**
 * One product of the shop, as list and detail replies send it.
 */
public class Product {
    private int id;
    private String name;
    /** 封面图 */
    private String coverPicture;
    /**
     * A float cannot hold every cent exactly; 19.9f, for example, is stored slightly off 19.9, so
     * round to two places before showing.
     */
    private float price;
    /** 原价, 0 表示没有 */
    private float originalPrice;
    /** 库存 */
    private int leftCount;
    /** 1 热卖 */
    private int isHot;
    /** 1 新品 */
    private int isNew;
    /** 类型标签 */
    private String typeTag;
    /** 1 已收藏 */
    private int agreed;
    /** 详情网页 */
    private String introUrl;
    /** 详情顶部图片 */
    private List<String> introPicture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    /**
     * Flags are ints, not booleans, and only the value 1 has a stated meaning.
     */
    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    /**
     * Setting this changes only this local object, not the server's record.
     */
    public int getAgreed() {
        return agreed;
    }

    public void setAgreed(int agreed) {
        this.agreed = agreed;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }

    /**
     * Getter and setter hand over the same list object, so changes made through either reach this
     * product; null until set.
     */
    public List<String> getIntroPicture() {
        return introPicture;
    }

    public void setIntroPicture(List<String> introPicture) {
        this.introPicture = introPicture;
    }
}
