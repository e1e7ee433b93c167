/*
 * Tints an AppCompatImageView's current drawable with a color resource read from the custom
 * skintint attribute. The color is re-resolved on each skin change. The owning view calls
 * loadAttributes once, and the tint must be applied after the image is set, since it works on the
 * drawable the view holds at that moment.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torvenia.common.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

public class SkinCompatTintHelper extends SkinCompatHelper {
    public final AppCompatImageView imageView;
    /**
     * INVALID_ID means no tint is tracked, and applySkin then returns at once.
     */
    public int tintResId = INVALID_ID;

    public SkinCompatTintHelper(AppCompatImageView view) {
        imageView = view;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = imageView.getContext();
        // defStyleAttr is passed through, so skintint can also come from a default style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatTintHelper, defStyleAttr, 0);
        try {
            // A value that is not a resource reference yields INVALID_ID, so no tint is applied.
            if (a.hasValue(R.styleable.SkinCompatTintHelper_skintint)) {
                tintResId = a.getResourceId(R.styleable.SkinCompatTintHelper_skintint, INVALID_ID);
            }
        } finally {
            a.recycle();
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        // The stored id is overwritten with the checked value.
        tintResId = SkinCompatHelper.checkResourceId(tintResId);

        if (tintResId == INVALID_ID) {
            return;
        }

        // Resolved through the skin library, so the same id gives the active skin's color, for
        // example a different value after switching to another skin.
        int color = SkinCompatResources.getColor(imageView.getContext(), tintResId);

        Drawable drawable = imageView.getDrawable();
        // With no image there is nothing to tint. The id stays stored, so a later applySkin tries
        // again.
        if (drawable == null) {
            return;
        }
        // The tint is set on the wrapper returned by wrap, and that wrapper is set back on the
        // view so the tinted version is what gets drawn.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable,color);
        imageView.setImageDrawable(drawable);

    }

}
