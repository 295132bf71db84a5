package com.ralvibex.zyh.citypicker;

/**
 * A city of the picker data (assets/city.json) with its id.
 */
public class CityBean {

    private String id;
    private String name;

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
