/*
 * Pie chart whose hole color comes from a color resource that is re-resolved on each skin change.
 * Setting the color through setHoleColorRes stores the id, and applySkin and the constructor
 * resolve that id through the skin library and redraw.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.github.mikephil.charting.charts.PieChart;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatPieChart extends PieChart implements SkinCompatSupportable {
    /**
     * ID_NULL (0) means no tracked color. While it holds, reskinning leaves the hole color
     * unchanged.
     */
    public int holeColorResId = Resources.ID_NULL;

    public SkinCompatPieChart(Context context) {
        this(context, null);
    }

    public SkinCompatPieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field still holds its initial ID_NULL here, because field initializers finish before
        // this constructor body runs.
        applyHoleColor();
    }


    @Override
    public void applySkin() {
        applyHoleColor();
    }

    /**
     * @deprecated Please use {@link #setHoleColorRes(int)} instead.
     */
    @Deprecated
    @Override
    public void setHoleColor(int color) {
        // A raw color is not tracked and holeColorResId keeps its old value. If an id was set
        // earlier, the next applySkin overwrites this color with that resource's color.
        super.setHoleColor(color);
    }

    public void setHoleColorRes(@ColorRes int resid) {
        holeColorResId = resid;
        // The id is stored first, so applySkin can re-resolve it later. SkinCompatResources
        // returns the active skin's value for the id.
        int color = SkinCompatResources.getColor(getContext(), holeColorResId);
        super.setHoleColor(color);
    }

    public final void applyHoleColor() {
        // The stored id is overwritten with the checked value, so each later call starts from it.
        holeColorResId = SkinCompatHelper.checkResourceId(holeColorResId);
        if (holeColorResId != Resources.ID_NULL) {
            int color = SkinCompatResources.getColor(getContext(), holeColorResId);
            super.setHoleColor(color);
            // Forces a redraw so the new hole color shows without waiting for other changes.
            invalidate();

        }
    }

}
