// Stand-in for AMap's place search (com.amap.api.services.poisearch), whose servers can't be had here: it asks the
// place server at ServiceSettings.url (amap/place/around) for the places within the bound, nearest first when the
// bound asks so, narrowed by the query's keyword and categories, one page of the query's size, and answers the
// listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        /**
         * Nothing here ever calls onPoiItemSearched, because there is no search by place id. The
         * SDK answers it for searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /** A keyword and categories ("|" between them), either may be empty; a page (from 1) of pageSize places. */
    public static class Query {
        private final String query, category;
        private int pageSize = 20, pageNum = 1;

        public Query(String query, String category) {
            this.query = query;
            this.category = category;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point; isDistanceSort: nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Every failure here reaches onPoiSearched as a null result with CODE_AMAP_SEARCH_FAILED,
     * whatever its cause. The SDK gives separate error codes, for example for a network error or a
     * bad key.
     */
    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result;
            try {
                result = search();
            } catch (Exception e) {
                result = null;
            }
            PoiResult found = result;
            main.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(found, found == null ? AMapException.CODE_AMAP_SEARCH_FAILED : AMapException.CODE_AMAP_SUCCESS);
                }
            });
        }).start();
    }

    private PoiResult search() throws Exception {
        if (!ServiceSettings.privacyAgreed || ServiceSettings.url == null) {
            throw new IOException("no place server");
        }
        // With no bound set, the search fails here, since bound is null. The SDK's PoiSearch then
        // searches by keyword within the query's city instead.
        String address = ServiceSettings.url + "amap/place/around?keywords=" + URLEncoder.encode(query.query, "UTF-8")
                + "&types=" + URLEncoder.encode(query.category, "UTF-8") + "&page=" + query.pageNum + "&offset=" + query.pageSize
                + "&location=" + bound.center.getLatitude() + "," + bound.center.getLongitude()
                + "&radius=" + bound.radiusInMeters + "&sortrule=" + (bound.isDistanceSort ? "distance" : "weight");
        String text;
        try (InputStream in = new URL(address).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            text = scanner.useDelimiter("\\A").next();
        }
        JSONObject answer = new JSONObject(text);
        if (answer.getInt("code") != 1) {
            throw new IOException(answer.optString("msg"));
        }
        JSONArray pois = answer.getJSONObject("data").getJSONArray("pois");
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            items.add(new PoiItem(poi.getString("id"), new LatLonPoint(poi.getDouble("latitude"), poi.getDouble("longitude")),
                    poi.getString("name"), poi.getString("address")));
        }
        return new PoiResult(items);
    }
}
