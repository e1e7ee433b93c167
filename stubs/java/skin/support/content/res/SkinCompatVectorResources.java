// Stand-in for skin-support (skin.support.content.res), not served by the registry: the skin's drawable for a
// resource id, vector drawables included (through AppCompat).
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class SkinCompatVectorResources {
    private SkinCompatVectorResources() {
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return AppCompatResources.getDrawable(context, SkinCompatResources.getSkinResId(context, resId));
    }
}
