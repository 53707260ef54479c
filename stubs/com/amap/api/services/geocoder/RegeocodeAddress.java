/*
 * Part of the AMap stand-in: the address of a point, from the nearest place of the local list.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LocalPlaces;

/**
 * The formatted address starts at the city here; AMap's begins with the province.
 */
public class RegeocodeAddress {

    private final LocalPlaces.Place mPlace;

    RegeocodeAddress(LocalPlaces.Place place) {
        mPlace = place;
    }

    public String getFormatAddress() {
        return mPlace.city + mPlace.district + mPlace.township + mPlace.street + mPlace.number;
    }

    public String getCity() {
        return mPlace.city;
    }

    public String getDistrict() {
        return mPlace.district;
    }

    public String getTownship() {
        return mPlace.township;
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(mPlace.street, mPlace.number);
    }
}
