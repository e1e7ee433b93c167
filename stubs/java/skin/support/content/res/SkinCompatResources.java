// Stand-in for skin-support (skin.support.content.res), not served by the registry: resolves a resource for the
// loaded skin. With skin "night" loaded, a resource named x is read from x_night of the same type when the app
// has one; otherwise, and with the default skin, from x itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import skin.support.utils.SkinPreference;

public final class SkinCompatResources {
    private static final Map<String, Integer> targets = new HashMap<>();

    private SkinCompatResources() {
    }

    /** The id of the skin's version of resId, or resId when the skin has none. */
    public static int getSkinResId(Context context, int resId) {
        String skin = SkinPreference.getInstance().getSkinName();
        if (skin.isEmpty() || resId == 0) return resId;
        String key = skin + ':' + resId;
        Integer target = targets.get(key);
        if (target == null) {
            target = resId;
            try {
                Resources res = context.getResources();
                int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                        res.getResourceTypeName(resId), res.getResourcePackageName(resId));
                if (id != 0) target = id;
            } catch (Resources.NotFoundException ignored) {
            }
            targets.put(key, target);
        }
        return target;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getSkinResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, getSkinResId(context, resId));
    }
}
