/*
 * Part of the AMap stand-in: the app plans drive routes only, so this is never produced.
 */
package com.amap.api.services.route;

/**
 * Holds nothing here, unlike AMap's, which carries the positions and the paths found.
 */
public class WalkRouteResult {
}
