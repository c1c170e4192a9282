package com.alritix.kunyi.bean;

import java.util.List;

/**
 * One node of a product's nested spec tree; the leaf carries the price and stock that are bought.
 */
public class ProductPara {
    private int id;
    /** 规格名, 如 颜色 */
    private String paraName;
    /** 规格值, 如 红色 */
    private String para;
    /**
     * Read the price and leftCount of the leaf node, as the class note says. Upper levels group
     * the paraName and para choices.
     */
    private float price;
    private float originalPrice;
    /** 库存 */
    private int leftCount;
    /** 下一层规格, 最后一层为空 */
    private List<ProductPara> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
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
     * Null or empty on the last level. For example, in 颜色=红色 then 尺码=L, the L node is the leaf.
     */
    public List<ProductPara> getList() {
        return list;
    }

    public void setList(List<ProductPara> list) {
        this.list = list;
    }
}
