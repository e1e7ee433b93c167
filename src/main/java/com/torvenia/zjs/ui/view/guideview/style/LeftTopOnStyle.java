/*
 * Anchors a guide view over the lower right of a target rectangle from ViewInfo. The guide's
 * bottom aligns with the target's bottom, and its right edge is pushed past the target's by a
 * DensityUtils.dip2px amount, less offset. The view is added hidden, positioned from its measured
 * size in a one-shot layout listener, then shown after the following layout pass.
 */
package com.torvenia.zjs.ui.view.guideview.style;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torvenia.common.component.view.guideview.LayoutStyle;
import com.torvenia.common.component.view.guideview.ViewInfo;
import com.torvenia.zjs.utils.DensityUtils;

public class LeftTopOnStyle extends LayoutStyle {


    @Override
    public void showGuideView(final ViewInfo viewInfo, ViewGroup parent) {
        if (guideView == null) {
            guideView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        parent.addView(guideView);
        guideView.setVisibility(View.INVISIBLE);
        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The cast holds only if guideView's params are FrameLayout.LayoutParams, as when
                // it was inflated against a FrameLayout parent.
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) guideView.getLayoutParams();
                // With left 50, width 200, dip2px(20) returning 40, a guide of 120 by 60, offset
                // 5, top 100 and height 80: leftMargin is 50+200+40-120-5 = 165 and topMargin is
                // 100+80-60-5 = 115.
                layoutParams.leftMargin = viewInfo.left + viewInfo.width + DensityUtils.dip2px(20) - guideView.getWidth() - offset;
                layoutParams.topMargin = viewInfo.top + viewInfo.height - guideView.getHeight() - offset;
                guideView.requestLayout();
                // Reveal once the new margins have been laid out
                guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        guideView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
