/*
 * Plain data holder for one entry of the city list.
 */
package com.alritix.kunyi.bean;

/**
 * A city of the city list.
 */
public class City {
    /**
     * Written as a String into the tag of the chosen TextView.
     */
    private int id;
    private String name;
    /** 首字母 */
    private String headLetter;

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

    public String getHeadLetter() {
        return headLetter;
    }

    public void setHeadLetter(String headLetter) {
        this.headLetter = headLetter;
    }
}
