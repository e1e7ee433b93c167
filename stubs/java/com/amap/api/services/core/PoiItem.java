// Stand-in for AMap's search SDK (com.amap.api.services.core): a place a search found (its id, name, address and
// point), handed between screens in an Intent.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String poiId, title, snippet;
    private final LatLonPoint latLonPoint;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the id, title, snippet and point travel in the parcel here. The SDK's PoiItem
        // carries and parcels more fields, such as its distance.
        out.writeString(poiId);
        out.writeString(title);
        out.writeString(snippet);
        out.writeDouble(latLonPoint.getLatitude());
        out.writeDouble(latLonPoint.getLongitude());
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            String id = in.readString(), title = in.readString(), snippet = in.readString();
            return new PoiItem(id, new LatLonPoint(in.readDouble(), in.readDouble()), title, snippet);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
