// Stand-in for AMap's search SDK (com.amap.api.services.poisearch): one page of the places a search found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
