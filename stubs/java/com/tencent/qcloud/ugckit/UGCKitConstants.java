// Stand-in for UGCKit (com.tencent.qcloud.ugckit), Tencent's short-video source module, not served: the settings
// the app hands to it (the template videos of chorus and triple-screen recording).
package com.tencent.qcloud.ugckit;

public final class UGCKitConstants {
    public static String CHORUS_URL = "";
    public static String TRIPLE_URL = "";

    private UGCKitConstants() {
    }
}
