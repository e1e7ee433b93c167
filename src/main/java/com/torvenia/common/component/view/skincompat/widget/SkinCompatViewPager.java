/*
 * ViewPager whose background follows the active skin. The constructor that receives attributes
 * creates a background helper and loads it from them, and applySkin forwards to that helper.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatViewPager extends ViewPager implements SkinCompatSupportable {
    /**
     * Set only by initBackgroundHelper.
     */
    public SkinCompatBackgroundHelper backgroundHelper;

    /**
     * Builds no helper, so applySkin does nothing for a view created this way.
     */
    public SkinCompatViewPager(Context context) {
        super(context);
    }

    /**
     * Passes 0 as the default style attribute when loading the helper.
     */
    public SkinCompatViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackgroundHelper(attrs, 0);
    }

    /**
     * Final because it is called from a constructor.
     */
    public final void initBackgroundHelper(@Nullable AttributeSet attrs,int defStyleAttr) {
        backgroundHelper=new SkinCompatBackgroundHelper(this);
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
