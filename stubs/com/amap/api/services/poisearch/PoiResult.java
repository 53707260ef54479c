/*
 * Part of the AMap stand-in: one page of a place search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

    private final PoiSearch.Query mQuery;
    private final ArrayList<PoiItem> mPois;
    private final List<SuggestionCity> mSuggestionCities;
    private final int mPageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities, int pageCount) {
        mQuery = query;
        mPois = pois;
        mSuggestionCities = suggestionCities;
        mPageCount = pageCount;
    }

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return mSuggestionCities;
    }

    public int getPageCount() {
        return mPageCount;
    }
}
