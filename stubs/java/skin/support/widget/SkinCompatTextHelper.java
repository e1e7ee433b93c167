// Stand-in for skin-support (skin.support.widget), not served by the registry: keeps a TextView's text colour and
// hint colour resources (from its attributes or a text appearance) and sets the skin's version of them.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper extends SkinCompatHelper {
    private static final int[] ATTRS = {android.R.attr.textAppearance, android.R.attr.textColor,
            android.R.attr.textColorHint};
    private static final int[] APPEARANCE = {android.R.attr.textColor, android.R.attr.textColorHint};

    private final TextView view;
    private int textColorResId = INVALID_ID;
    private int textColorHintResId = INVALID_ID;

    public SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    /**
     * Always a plain helper here, unlike skin-support, which returns a version-specific subclass
     * on API 17 and later.
     */
    public static SkinCompatTextHelper create(TextView textView) {
        return new SkinCompatTextHelper(textView);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            int appearance = a.getResourceId(0, INVALID_ID);
            if (appearance != INVALID_ID) readAppearance(context, appearance);
            textColorResId = a.getResourceId(1, textColorResId);
            textColorHintResId = a.getResourceId(2, textColorHintResId);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetTextAppearance(Context context, int resId) {
        readAppearance(context, resId);
        applySkin();
    }

    private void readAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, APPEARANCE);
        try {
            textColorResId = a.getResourceId(0, textColorResId);
            textColorHintResId = a.getResourceId(1, textColorHintResId);
        } finally {
            a.recycle();
        }
    }

    /**
     * Reloads only the text and hint colours; skin-support's helper also reloads compound
     * drawables such as drawableLeft.
     */
    @Override
    public void applySkin() {
        textColorResId = checkResourceId(textColorResId);
        if (textColorResId != INVALID_ID) {
            view.setTextColor(SkinCompatResources.getColorStateList(view.getContext(), textColorResId));
        }
        textColorHintResId = checkResourceId(textColorHintResId);
        if (textColorHintResId != INVALID_ID) {
            view.setHintTextColor(SkinCompatResources.getColorStateList(view.getContext(), textColorHintResId));
        }
    }
}
