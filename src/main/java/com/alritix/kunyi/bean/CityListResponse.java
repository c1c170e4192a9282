/*
 * Reply holding the letters and the cities for the city picker.
 */
package com.alritix.kunyi.bean;

import java.util.List;

/**
 * City list reply.
 */
public class CityListResponse extends BaseResponse {
    /** 首字母, 按显示顺序 */
    private String[] headLetterList;
    /**
     * A flat list; CityHeaderLetterAdapter expects it split into one inner list per letter.
     */
    private List<City> cityList;

    public String[] getHeadLetterList() {
        return headLetterList;
    }

    public void setHeadLetterList(String[] headLetterList) {
        this.headLetterList = headLetterList;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
