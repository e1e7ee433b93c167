/*
 * TagFlowLayout whose background follows the active skin. A constructor that receives attributes
 * creates a background helper and loads it from the layout attributes, and applySkin forwards to
 * that helper.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zhy.view.flowlayout.TagFlowLayout;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatTagFlowLayout extends TagFlowLayout implements SkinCompatSupportable {
    /**
     * Set only by initBackgroundHelper.
     */
    public SkinCompatBackgroundHelper backgroundHelper;


    /**
     * Chains through the two-argument constructor with null attributes, so a helper is still
     * built.
     */
    public SkinCompatTagFlowLayout(Context context) {
        this(context, null);
    }

    public SkinCompatTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initBackgroundHelper(attrs, 0);
    }

    public SkinCompatTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(), so the helper wraps a fully built view.
        initBackgroundHelper(attrs, defStyleAttr);

    }

    /**
     * Final because it is called from constructors.
     */
    public final void initBackgroundHelper(@Nullable AttributeSet attrs,int defStyleAttr) {
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // The check skips calls that arrive before a helper exists.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }
}
