/*
 * Callback for the city picker: a chosen province and city, or cancel.
 */
package com.ralvibex.zyh.citypicker;

public interface OnCityItemClickListener {

    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
