/*
 * Reads provinces and cities from an asset once in init, then builds a fresh dialog each time
 * showCityPicker runs. init must be called first, and setOnCityItemClickListener must be called
 * before any button is tapped. The config sets the title, colours, default selection and wrapping.
 * The province wheel drives the city wheel through fillCities, and both buttons read the wheel
 * values as indexes into the shared provinces list.
 */
package com.ralvibex.zyh.citypicker.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.citypicker.CityBean;
import com.ralvibex.zyh.citypicker.CityConfig;
import com.ralvibex.zyh.citypicker.OnCityItemClickListener;
import com.ralvibex.zyh.citypicker.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with a province wheel and a city wheel filled from assets/city.json. Confirm
 * calls onSelected(province, city, null), cancel calls onCancel; both close the dialog.
 */
public class CityPickerView {

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    /**
     * Starts empty, so showCityPicker returns quietly if init was never called or the asset
     * yielded nothing.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();

    /**
     * Reads and parses the whole asset on the calling thread and keeps the context for building
     * the dialog later.
     */
    public void init(Context context) {
        this.context = context;
        provinces = loadProvinces(context);
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        // With no provinces the wheel's max value would be -1, so no dialog is built.
        if (provinces.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.UIAlertViewStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.citypicker_wheel, null);
        dialog.setContentView(view);
        TextView titleTv = view.findViewById(R.id.citypicker_title);
        TextView confirmTv = view.findViewById(R.id.citypicker_confirm);
        TextView cancelTv = view.findViewById(R.id.citypicker_cancel);
        final NumberPicker provincePicker = view.findViewById(R.id.citypicker_province);
        final NumberPicker cityPicker = view.findViewById(R.id.citypicker_city);

        // Both indexes stay 0 when there is no config or a default name is not found, which
        // selects the first province and its first city.
        int provinceIndex = 0;
        int cityIndex = 0;
        if (config != null) {
            titleTv.setText(config.getTitle());
            if (!TextUtils.isEmpty(config.getTitleTextColor())) {
                titleTv.setTextColor(parseColor(config.getTitleTextColor()));
            }
            if (!TextUtils.isEmpty(config.getConfirmTextColor())) {
                confirmTv.setTextColor(parseColor(config.getConfirmTextColor()));
            }
            for (int i = 0; i < provinces.size(); i++) {
                // Exact, case-sensitive match; a null default never matches because equals(null)
                // is false.
                if (provinces.get(i).getName().equals(config.getDefaultProvinceName())) {
                    provinceIndex = i;
                    break;
                }
            }
            // The default city is searched only inside the chosen province, so a city name
            // belonging to another province leaves cityIndex at 0.
            List<CityBean> cities = provinces.get(provinceIndex).getCityList();
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getName().equals(config.getDefaultCityName())) {
                    cityIndex = i;
                    break;
                }
            }
        }

        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setMinValue(0);
        // The range is set before the names because NumberPicker requires the displayed array to
        // cover min to max; for example, 34 provinces give a max of 33.
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setValue(provinceIndex);
        // Wrapping follows the config and is on when no config is set.
        provincePicker.setWrapSelectorWheel(config == null || config.isProvinceCyclic());
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        fillCities(cityPicker, provinces.get(provinceIndex), cityIndex);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any province change resets the city wheel to that province's first city. For
                // example, moving from index 3 to 4 shows province 4's cities with city 0
                // selected.
                fillCities(cityPicker, provinces.get(newVal), 0);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both wheels are read at tap time. The city index always lies within the shown
                // province's list because fillCities runs on every province change.
                ProvinceBean province = provinces.get(provincePicker.getValue());
                CityBean city = province.getCityList().get(cityPicker.getValue());
                listener.onSelected(province, city, null);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });

        // Docks the dialog at the bottom of the screen, full width and as tall as its content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Rebuilds the city wheel for one province and selects the given index, which must lie within
     * that province's city list.
     */
    private void fillCities(NumberPicker cityPicker, ProvinceBean province, int selected) {
        List<CityBean> cities = province.getCityList();
        String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityNames[i] = cities.get(i).getName();
        }
        // The old names must go before the range shrinks, and the new ones come after it is set.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNames.length - 1);
        cityPicker.setDisplayedValues(cityNames);
        cityPicker.setValue(selected);
        cityPicker.setWrapSelectorWheel(config == null || config.isCityCyclic());
    }

    /**
     * Adds a leading '#' when it is missing, so "3F51B5" and "#3F51B5" give the same colour. A
     * string Color.parseColor cannot read makes it throw IllegalArgumentException.
     */
    private static int parseColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /**
     * Copies the asset into memory in 4 KB chunks, decodes it as UTF-8, and maps each array item
     * to a province with its cities.
     */
    private static List<ProvinceBean> loadProvinces(Context context) {
        List<ProvinceBean> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open("city.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject provinceObj = array.getJSONObject(i);
                // Each province needs "city" and "name", and each city needs "id" and "name"; a
                // missing key throws JSONException.
                JSONArray cityArray = provinceObj.getJSONArray("city");
                List<CityBean> cities = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObj = cityArray.getJSONObject(j);
                    cities.add(new CityBean(cityObj.getString("id"), cityObj.getString("name")));
                }
                list.add(new ProvinceBean(provinceObj.getString("name"), cities));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
