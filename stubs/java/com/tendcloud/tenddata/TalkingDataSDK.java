// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), not served by the registry:
// records the pages and events it is told of, in memory; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataSDK {
    private static final List<String> RECORDED = new ArrayList<>();

    public static void init(Context context, String appId, String channel, String custom) {
        record("init " + appId + " " + channel);
    }

    public static void onPageBegin(Context context, String page) {
        record("begin " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("end " + page);
    }

    public static void onEvent(Context context, String event, double value, Map<String, Object> params) {
        record("event " + event + " " + value);
    }

    static synchronized void record(String what) {
        RECORDED.add(what);
    }

    /** What the SDK was told, oldest first. */
    public static synchronized List<String> getRecorded() {
        return new ArrayList<>(RECORDED);
    }
}
