/*
 * RecyclerView whose background follows the active skin. A constructor that receives attributes
 * creates a background helper and loads it from them, and applySkin forwards to that helper.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatRecyclerView extends RecyclerView implements SkinCompatSupportable {
    /**
     * Set only by initBackgroundHelper.
     */
    public SkinCompatBackgroundHelper backgroundHelper;

    /**
     * Builds no helper, so applySkin has nothing to do for a view created with this constructor.
     */
    public SkinCompatRecyclerView(Context context) {
        super(context);
    }

    /**
     * Passes 0 as the default style attribute when loading the helper.
     */
    public SkinCompatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackgroundHelper(attrs, 0);
    }

    public SkinCompatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Null when the single-argument constructor was used.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }
}
