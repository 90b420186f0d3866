package com.baidu.mapapi.model;

/**
 * Plain stand-in for the map SDK's position.
 */
public class LatLng {
    /**
     * Both fields are writable and set one by one, with no constructor, unlike Baidu's LatLng,
     * which takes them in its constructor and keeps them final.
     */
    public double latitude;
    public double longitude;
}
