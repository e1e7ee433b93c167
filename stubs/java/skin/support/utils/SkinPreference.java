// Stand-in for skin-support (skin.support.utils), not served by the registry: remembers the name of the loaded
// skin ("" for the default one) in SharedPreferences, so it survives a restart.
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SkinPreference {
    private static final String FILE = "skin_support";
    private static final String KEY_SKIN_NAME = "skin_name";
    private static final SkinPreference INSTANCE = new SkinPreference();

    private Context application;
    private SharedPreferences preferences;
    private String skinName = "";

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    /** Reads the saved skin name of the application this context belongs to. */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        if (INSTANCE.application == application) return;
        INSTANCE.application = application;
        INSTANCE.preferences = application.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        INSTANCE.skinName = INSTANCE.preferences.getString(KEY_SKIN_NAME, "");
    }

    public String getSkinName() {
        return skinName;
    }

    public SkinPreference setSkinName(String name) {
        skinName = name == null ? "" : name;
        if (preferences != null) preferences.edit().putString(KEY_SKIN_NAME, skinName).apply();
        return this;
    }
}
