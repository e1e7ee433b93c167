/*
 * LinearLayout whose background and divider follow the active skin, both handled by a single
 * helper. The constructor loads the helper from the layout attributes, and applySkin and
 * setBackgroundResource forward to it.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatLinearLayoutExt extends LinearLayout implements SkinCompatSupportable {
    /**
     * Null until the superclass constructor has returned.
     */
    public final SkinCompatBackgroundDividerHelper dividerHelper;

    public SkinCompatLinearLayoutExt(Context context) {
        this(context, null);
    }

    public SkinCompatLinearLayoutExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayoutExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super(), so the helper's view is fully built when it reads attributes and
        // applies drawables.
        dividerHelper = new SkinCompatBackgroundDividerHelper(this);
        dividerHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // The check guards against calls made before the constructor body has run.
        if (dividerHelper != null) {
            dividerHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Super applies the plain resource, and the helper then stores the id and reapplies it
        // from the current skin. Padding is kept, as the helper does on every apply.
        super.setBackgroundResource(resId);
        if (dividerHelper != null) {
            dividerHelper.setBackgroundResId(resId);
        }
    }
}
