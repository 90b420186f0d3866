package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in for the map SDK's place of interest: an address and its position.
 */
public class PoiInfo {
    /**
     * Only address and location exist here; Baidu's PoiInfo also has name, uid, city and more.
     */
    public String address;
    public LatLng location;
}
