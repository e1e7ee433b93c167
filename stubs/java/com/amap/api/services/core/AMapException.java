// Stand-in for AMap's search SDK (com.amap.api.services.core): the result codes a search answers with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The place server gave no answer (no network, no privacy agreement, or a refusal). */
    public static final int CODE_AMAP_SEARCH_FAILED = 1900;
}
