/*
 * Part of the AMap stand-in: a city where a search without results has matches.
 */
package com.amap.api.services.core;

public class SuggestionCity {

    private final String mCityName;
    private final String mCityCode;
    private final String mAdCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        mCityName = cityName;
        mCityCode = cityCode;
        mAdCode = adCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
