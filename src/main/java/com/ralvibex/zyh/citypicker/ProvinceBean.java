package com.ralvibex.zyh.citypicker;

import java.util.List;

/**
 * A province of the picker data with its cities.
 */
public class ProvinceBean {

    private String name;
    private List<CityBean> cityList;

    public ProvinceBean(String name, List<CityBean> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
