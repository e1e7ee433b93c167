/*
 * NestedScrollView whose background follows the active skin. A constructor that receives
 * attributes builds a background helper and loads it from them, and applySkin forwards to that
 * helper.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatNestedScrollView extends NestedScrollView implements SkinCompatSupportable {
    /**
     * Set only by initBackgroundHelper.
     */
    public SkinCompatBackgroundHelper backgroundHelper;

    /**
     * Does not call initBackgroundHelper, so backgroundHelper stays null and applySkin does
     * nothing for a view built this way.
     */
    public SkinCompatNestedScrollView(@NonNull Context context) {
        super(context);
    }

    /**
     * Calls super with two arguments rather than chaining, so 0 is passed as the default style
     * attribute.
     */
    public SkinCompatNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackgroundHelper(attrs, 0);
    }

    public SkinCompatNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackgroundHelper(attrs, defStyleAttr);
    }

    /**
     * Final, so a subclass cannot override a method that runs from the constructor.
     */
    public final void initBackgroundHelper(@Nullable AttributeSet attrs,int defStyleAttr) {
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // Null when the single-argument constructor was used.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }
}
