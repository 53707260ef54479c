/*
 * Part of the AMap stand-in (AMap's search servers can't be had here): searches the local place
 * list by keyword and type, in the city and bound asked for, page by page. Results come on the main
 * looper with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A city in the query always limits the results here, and other cities are offered only when none
 * match; AMap limits to the city only after setCityLimit(true). onPoiItemSearched is never called,
 * as no search by id is offered here.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String mKeyword;
        private final String mType;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 1;

        public Query(String keyword, String type, String city) {
            mKeyword = keyword == null ? "" : keyword;
            mType = type == null ? "" : type;
            mCity = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public int getPageNum() {
            return mPageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return mKeyword.equals(q.mKeyword) && mType.equals(q.mType) && mCity.equals(q.mCity)
                    && mPageSize == q.mPageSize && mPageNum == q.mPageNum;
        }

        @Override
        public int hashCode() {
            return (mKeyword + "|" + mType + "|" + mCity + "|" + mPageSize + "|" + mPageNum).hashCode();
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private PoiResult search() {
        final List<LocalPlaces.Place> matches = new ArrayList<>();
        Map<String, SuggestionCity> otherCities = new LinkedHashMap<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            boolean keyword = place.name.contains(mQuery.mKeyword) || place.type.contains(mQuery.mKeyword);
            boolean type = mQuery.mType.isEmpty() || place.type.contains(mQuery.mType);
            boolean bound = mBound == null || LocalPlaces.distance(mBound.mCenter, place.point()) <= mBound.mRadius;
            if (keyword && type && bound) {
                if (place.inCity(mQuery.mCity)) {
                    matches.add(place);
                } else {
                    otherCities.put(place.city, new SuggestionCity(place.city, place.cityCode, place.adCode));
                }
            }
        }
        if (mBound != null && mBound.mDistanceSort) {
            Collections.sort(matches, new Comparator<LocalPlaces.Place>() {
                @Override
                public int compare(LocalPlaces.Place a, LocalPlaces.Place b) {
                    return Float.compare(LocalPlaces.distance(mBound.mCenter, a.point()), LocalPlaces.distance(mBound.mCenter, b.point()));
                }
            });
        }
        int from = (Math.max(mQuery.mPageNum, 1) - 1) * mQuery.mPageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < matches.size() && i < from + mQuery.mPageSize; i++) {
            LocalPlaces.Place place = matches.get(i);
            PoiItem item = new PoiItem(place.id, place.point(), place.name, place.address);
            item.setTel(place.tel);
            item.setTypeDes(place.type);
            if (mBound != null) {
                item.setDistance(Math.round(LocalPlaces.distance(mBound.mCenter, place.point())));
            }
            page.add(item);
        }
        List<SuggestionCity> suggestions = matches.isEmpty() ? new ArrayList<>(otherCities.values()) : new ArrayList<SuggestionCity>();
        int pageCount = (matches.size() + mQuery.mPageSize - 1) / mQuery.mPageSize;
        return new PoiResult(mQuery, page, suggestions, pageCount);
    }
}
