/*
 * Part of the AMap stand-in: the app asks for no forward geocoding, so this is never produced.
 */
package com.amap.api.services.geocoder;

/**
 * Holds nothing here, unlike AMap's, which carries the query and the addresses found.
 */
public class GeocodeResult {
}
