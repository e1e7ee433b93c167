/*
 * Lets a LinearLayout keep both its background and its divider in step with the active skin. The
 * helper remembers the resource ids behind android:background and android:divider, read once from
 * the layout attributes. On each applySkin it reloads the drawables from those ids through the
 * skin library. The owning layout creates it, calls loadAttributes once, and routes later
 * background changes through setBackgroundResId.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.torvenia.common.R;

import skin.support.content.res.SkinCompatVectorResources;
import skin.support.widget.SkinCompatHelper;

public class SkinCompatBackgroundDividerHelper extends SkinCompatHelper {
    public final LinearLayout view;
    /**
     * INVALID_ID means "no tracked resource", and that part is then left alone on reskin.
     */
    public int backgroundResId = INVALID_ID;
    public int dividerResId = INVALID_ID;

    public SkinCompatBackgroundDividerHelper(LinearLayout view) {
        this.view = view;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        // defStyleAttr is passed through, so values coming from a default style count as well as
        // those in the XML tag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinBackgroundDividerHelper, defStyleAttr, 0);

        try {
            if (a.hasValue(R.styleable.SkinBackgroundDividerHelper_android_background)) {
                // getResourceId returns INVALID_ID when the value is not a resource reference, for
                // example a literal color. Such a background is then not reskinned.
                backgroundResId = a.getResourceId(R.styleable.SkinBackgroundDividerHelper_android_background, INVALID_ID);
            }
            if (a.hasValue(R.styleable.SkinBackgroundDividerHelper_android_divider)) {
                dividerResId = a.getResourceId(R.styleable.SkinBackgroundDividerHelper_android_divider, INVALID_ID);
            }
        } finally {
            // The finally block recycles the TypedArray even if reading it throws.
            a.recycle();
        }

        // Applies at once, so the skin's drawables replace the ones the framework loaded from the
        // same attributes.
        applySkin();
    }

    /**
     * Stores the new id before applying, so that every later reskin reloads this background rather
     * than the one from XML.
     */
    public void setBackgroundResId(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        // The stored ids are overwritten with the checked values, so each later call starts from
        // the same result.
        backgroundResId = SkinCompatHelper.checkResourceId(backgroundResId);
        dividerResId = SkinCompatHelper.checkResourceId(dividerResId);

        if (backgroundResId != INVALID_ID) {
            Drawable newDrawable = SkinCompatVectorResources.getDrawableCompat(view.getContext(), backgroundResId);
            if (newDrawable != null) {
                // Setting a background can replace the view's padding with the drawable's own
                // padding, such as a nine-patch's content area. The current padding is therefore
                // saved here and restored after the swap.
                int paddingLeft = view.getPaddingLeft();
                int paddingTop = view.getPaddingTop();
                int paddingRight = view.getPaddingRight();
                int paddingBottom = view.getPaddingBottom();
                ViewCompat.setBackground(view, newDrawable);
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

        // The divider is replaced only when its drawable resolves. A null drawable leaves the
        // current divider in place.
        if (dividerResId != INVALID_ID) {
            Drawable newDrawable = SkinCompatVectorResources.getDrawableCompat(view.getContext(), dividerResId);
            if (newDrawable != null) {
                view.setDividerDrawable(newDrawable);
            }
        }
    }
}
