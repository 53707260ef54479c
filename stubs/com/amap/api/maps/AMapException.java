/*
 * Part of the AMap stand-in.
 */
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
