// Stand-in for skin-support (skin.support.widget), not served by the registry: keeps a view's background resource
// (android:background or setBackgroundResource) and sets the skin's version of it.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatVectorResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {
    private final View view;
    private int backgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        backgroundResId = checkResourceId(backgroundResId);
        if (backgroundResId == INVALID_ID) return;
        Drawable drawable = SkinCompatVectorResources.getDrawableCompat(view.getContext(), backgroundResId);
        if (drawable == null) return;
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(l, t, r, b);
    }
}
