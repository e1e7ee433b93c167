// Stand-in for skin-support (skin.support), not served by the registry: loads a built-in skin by name (its
// resources are the app's own, suffixed "_<name>", e.g. "night" -> color/text_primary_night) or goes back to the
// default one, and tells every live skin-aware activity (SkinAppCompatDelegateImpl) to re-skin its views.
package skin.support;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.SkinPreference;

public final class SkinCompatManager {
    /** Skin resources are read from the app itself. */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /** Something that re-skins what it shows when the skin changes. */
    public interface SkinObserver {
        void updateSkin();
    }

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final Map<SkinObserver, Boolean> observers = new WeakHashMap<>();

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public static SkinCompatManager init(Context context) {
        SkinPreference.init(context);
        return INSTANCE;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        return init(application);
    }

    /** A factory asked first for each view a skin-aware activity inflates. */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return inflaters;
    }

    public void addObserver(SkinObserver observer) {
        observers.put(observer, Boolean.TRUE);
    }

    public void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) listener.onStart();
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            if (listener != null) listener.onFailed("unknown skin strategy " + strategy);
            return;
        }
        SkinPreference.getInstance().setSkinName(skinName);
        notifyUpdateSkin();
        if (listener != null) listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public void notifyUpdateSkin() {
        for (SkinObserver observer : new ArrayList<>(observers.keySet())) {
            if (observer != null) observer.updateSkin();
        }
    }
}
