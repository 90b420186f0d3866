package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in for the map SDK's place of interest: an address and its position.
 */
public class PoiInfo implements Parcelable {
    public String address;
    public LatLng location;

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.address = in.readString();
            poiInfo.location = new LatLng(in.readDouble(), in.readDouble());
            return poiInfo;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(location.latitude);
        dest.writeDouble(location.longitude);
    }
}
