// Stand-in for skin-support (skin.support.widget), not served by the registry: keeps an ImageView's image resource
// (android:src, app:srcCompat or setImageResource) and sets the skin's version of it.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.appcompat.R;
import skin.support.content.res.SkinCompatVectorResources;

public class SkinCompatImageHelper extends SkinCompatHelper {
    private final ImageView view;
    private int srcResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src, R.attr.srcCompat},
                defStyleAttr, 0);
        try {
            srcResId = a.getResourceId(1, a.getResourceId(0, INVALID_ID));
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void setImageResource(int resId) {
        srcResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        srcResId = checkResourceId(srcResId);
        if (srcResId == INVALID_ID) return;
        Drawable drawable = SkinCompatVectorResources.getDrawableCompat(view.getContext(), srcResId);
        if (drawable != null) view.setImageDrawable(drawable);
    }
}
