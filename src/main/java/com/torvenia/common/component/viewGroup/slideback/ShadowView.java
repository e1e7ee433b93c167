/*
 * Narrow view that fills its measured bounds with a horizontal gradient, used as the shadow strip
 * beside a sliding page.
 */
package com.torvenia.common.component.viewGroup.slideback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShadowView extends View {

    public final Drawable shadowDrawable;

    {
        // The colours run from fully transparent on the left to the most opaque of the three on
        // the right.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0x00000000,
                0x17000000,
                0x43000000
        });
    }

    public ShadowView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shadowDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadowDrawable.draw(canvas);
    }
}
