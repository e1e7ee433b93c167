// Stand-in for the TalkingData analytics SDK's older entry point (com.tendcloud.tenddata), not served
// by the registry: records the pages it is told of beside TalkingDataSDK's.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onPageStart(Context context, String page) {
        TalkingDataSDK.record("begin " + page);
    }

    public static void onPageEnd(Context context, String page) {
        TalkingDataSDK.record("end " + page);
    }
}
