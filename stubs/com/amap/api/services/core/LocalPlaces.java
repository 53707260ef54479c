/*
 * Part of the AMap stand-in (AMap's servers, key and device can't be had here): the local place
 * list (places.json beside this file) that search, tips and reverse geocoding answer from, and the
 * stand-in device's position, set by the system property "amap.device.location" ("lat,lon") and by
 * default the first place of the list.
 */
package com.amap.api.services.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class LocalPlaces {

    /**
     * One entry of places.json.
     */
    public static class Place {
        public String id;
        public String name;
        public String type;
        public String address;
        public String city;
        public String cityCode;
        public String adCode;
        public String district;
        public String township;
        public String street;
        public String number;
        public String tel;
        public String aoi;
        public double latitude;
        public double longitude;

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        /**
         * In the city named by its name, city code or area code; "" is everywhere.
         */
        public boolean inCity(String name) {
            return name.isEmpty() || name.equals(city) || name.equals(cityCode) || name.equals(adCode);
        }
    }

    private static List<Place> sPlaces;

    public static synchronized List<Place> all() {
        if (sPlaces == null) {
            try (Reader reader = new InputStreamReader(LocalPlaces.class.getResourceAsStream("places.json"), "UTF-8")) {
                sPlaces = new Gson().fromJson(reader, new TypeToken<List<Place>>() {
                }.getType());
            } catch (Exception e) {
                throw new IllegalStateException("places.json of the AMap stand-in cannot be read", e);
            }
        }
        return sPlaces;
    }

    public static LatLonPoint devicePosition() {
        String setting = System.getProperty("amap.device.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            return new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        return all().get(0).point();
    }

    /**
     * Great-circle distance in metres.
     */
    public static float distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public static float distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    public static Place nearest(LatLonPoint point) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || distance(point, place.point()) < distance(point, best.point())) {
                best = place;
            }
        }
        return best;
    }
}
