/*
 * Shows a guide view below and to the right of a target rectangle from ViewInfo, its top-left
 * corner offset pixels beyond the target's bottom-right corner. The guide is added to parent
 * invisible and given its margins in a first self-removing layout listener. A second listener
 * reveals it once the new margins have been applied.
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

public class RightBottomStyle extends LayoutStyle {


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
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) guideView.getLayoutParams();
                // Example: left 20, width 100, top 50, height 40 and offset 8 give margins 128 and
                // 98. The guide's own size is not read, so it can extend past parent's right or
                // bottom edge.
                layoutParams.leftMargin = viewInfo.left + viewInfo.width + offset;
                layoutParams.topMargin = viewInfo.top + viewInfo.height + offset;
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
                        // Visibility changes only here, after the relayout, so the guide is not
                        // drawn at its pre-margin position.
                        guideView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
