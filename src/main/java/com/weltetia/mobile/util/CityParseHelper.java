/*
 * Loads the asset city.json once into three parallel lists for a province, city and district
 * picker. Province i's cities are at mCityBeanArrayList.get(i), and city j's districts are at
 * mDistrictBeanArrayList.get(i).get(j). initDefaultCityPositions turns names into indices into
 * these lists. initData must run before it, or every position stays 0.
 */
package com.weltetia.mobile.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.weltetia.mobile.bean.CityBean;
import com.weltetia.mobile.bean.DistrictBean;
import com.weltetia.mobile.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 解析 assets/city.json 中的省、市、区县。市按省的下标，区县按省和市的下标嵌套。
 */
public class CityParseHelper {

    private static final String CITY_FILE = "city.json";

    private ArrayList<ProvinceBean> mProvinceBeanArrayList = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> mCityBeanArrayList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<DistrictBean>>> mDistrictBeanArrayList = new ArrayList<>();
    /**
     * Holds {province, city, district} indices for the picker's initial selection.
     */
    private int[] mDefaultCityPositions = new int[3];

    public void initData(Context context) {
        // Once any province has loaded, later calls return at once, so the lists are never filled
        // twice.
        if (!mProvinceBeanArrayList.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        // The reader is opened as UTF-8 because the names are Chinese; try-with-resources closes
        // it even when parsing fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8")) {
            JsonArray provinces = new JsonParser().parse(reader).getAsJsonArray();
            for (JsonElement province : provinces) {
                ArrayList<CityBean> cityList = new ArrayList<>();
                ArrayList<ArrayList<DistrictBean>> districtLists = new ArrayList<>();
                // Each province object must hold a "city" array, and each city object an "area"
                // array. Gson then deserializes each whole object into its bean.
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("city")) {
                    ArrayList<DistrictBean> districtList = new ArrayList<>();
                    for (JsonElement district : city.getAsJsonObject().getAsJsonArray("area")) {
                        districtList.add(gson.fromJson(district, DistrictBean.class));
                    }
                    cityList.add(gson.fromJson(city, CityBean.class));
                    districtLists.add(districtList);
                }
                // The three lists always grow together at the same index, which keeps them
                // parallel.
                mProvinceBeanArrayList.add(gson.fromJson(province, ProvinceBean.class));
                mCityBeanArrayList.add(cityList);
                mDistrictBeanArrayList.add(districtLists);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ProvinceBean> getProvinceBeanArrayList() {
        return mProvinceBeanArrayList;
    }

    public ArrayList<ArrayList<CityBean>> getCityBeanArrayList() {
        return mCityBeanArrayList;
    }

    public ArrayList<ArrayList<ArrayList<DistrictBean>>> getDistrictBeanArrayList() {
        return mDistrictBeanArrayList;
    }

    /**
     * 按名称找到默认选中的省、市、区县的下标，找不到的为 0
     */
    public void initDefaultCityPositions(String province, String city, String county) {
        // A new array on each call keeps an earlier result from leaking into this one. For
        // example, a province found at index 3 with an unknown city gives {3, 0, 0}.
        mDefaultCityPositions = new int[3];
        for (int i = 0; i < mProvinceBeanArrayList.size(); i++) {
            if (mProvinceBeanArrayList.get(i).getName().equals(province)) {
                mDefaultCityPositions[0] = i;
                ArrayList<CityBean> cities = mCityBeanArrayList.get(i);
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getName().equals(city)) {
                        mDefaultCityPositions[1] = j;
                        ArrayList<DistrictBean> districts = mDistrictBeanArrayList.get(i).get(j);
                        for (int k = 0; k < districts.size(); k++) {
                            // There is no break, so when names repeat, the last match wins.
                            if (districts.get(k).getName().equals(county)) {
                                mDefaultCityPositions[2] = k;
                            }
                        }
                    }
                }
            }
        }
    }

    public int[] getDefualtCityPositions() {
        return mDefaultCityPositions;
    }
}
