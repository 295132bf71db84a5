/*
 * Holds the city picker's options, built through the nested Builder, whose defaults fill any
 * option not set. build copies the title, colours, default province and city names, visible item
 * count and wheel type into a new config. The wrap flags are separate: they start true and change
 * only through their setters after building. CityPickerView reads the title, colours, default
 * names and the province and city wrap flags when it shows the dialog.
 */
package com.ralvibex.zyh.citypicker;

/**
 * Settings of the city picker. Colours may be given with or without the leading '#'.
 */
public class CityConfig {

    public enum WheelType {
        PRO_CITY
    }

    private String title;
    private String confirmTextColor;
    private String titleTextColor;
    private String defaultProvinceName;
    /**
     * Matched by exact name against the loaded data; a null or unknown name leaves the first entry
     * selected.
     */
    private String defaultCityName;
    // android.widget.NumberPicker always shows three rows, so this is kept but not applied.
    private int visibleItems;
    private WheelType wheelType;
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean districtCyclic = true;

    /**
     * Copies each builder value once, so later calls on the same builder do not change a config
     * already built.
     */
    private CityConfig(Builder builder) {
        title = builder.title;
        confirmTextColor = builder.confirmTextColor;
        titleTextColor = builder.titleTextColor;
        defaultProvinceName = builder.defaultProvinceName;
        defaultCityName = builder.defaultCityName;
        visibleItems = builder.visibleItems;
        wheelType = builder.wheelType;
    }

    public String getTitle() {
        return title;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public void setProvinceCyclic(boolean provinceCyclic) {
        this.provinceCyclic = provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public void setCityCyclic(boolean cityCyclic) {
        this.cityCyclic = cityCyclic;
    }

    public void setDistrictCyclic(boolean districtCyclic) {
        this.districtCyclic = districtCyclic;
    }

    public static class Builder {
        /**
         * Defaults are this title, five visible items and the province-city wheel. Colours and
         * default names stay null, which the picker treats as not set.
         */
        private String title = "选择城市";
        private String confirmTextColor;
        private String titleTextColor;
        private String defaultProvinceName;
        private String defaultCityName;
        private int visibleItems = 5;
        private WheelType wheelType = WheelType.PRO_CITY;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder province(String name) {
            this.defaultProvinceName = name;
            return this;
        }

        public Builder city(String name) {
            this.defaultCityName = name;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        /**
         * PRO_CITY is the only value, so this can only set the default again.
         */
        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values.
         */
        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
