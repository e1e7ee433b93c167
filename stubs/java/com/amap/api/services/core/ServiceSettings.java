// Stand-in for AMap's search SDK (com.amap.api.services.core), whose servers can't be had here: its settings. A
// search answers nothing until the app has told it that its privacy policy was shown and agreed to; it asks the
// server at url for places (the host sets it: StubServerRule points it at the stand-in server).
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    /** The place server's base URL, ending in "/"; none, and a search fails as with no network. */
    public static String url;
    /** Shown and agreed to. */
    public static boolean privacyAgreed;
    private static boolean privacyShown;

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = privacyShown && agreed;
    }
}
