/*
 * Shows a guide view above and to the left of a target rectangle from ViewInfo, so the guide's
 * bottom-right corner sits offset pixels up and left of the target's top-left corner. The view is
 * attached invisibly and moved in a first layout callback once its size is known. It is shown in a
 * second callback.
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

public class LeftTopStyle extends LayoutStyle {


    @Override
    public void showGuideView(final ViewInfo viewInfo, ViewGroup parent) {
        if (guideView == null) {
            guideView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        parent.addView(guideView);
        // Being INVISIBLE rather than GONE lets the guide be measured, so the callback can
        // subtract its width and height.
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
                // Example: target left 300, top 400, a guide of 120 by 60 and offset 10 give
                // margins 170 and 330. A target nearer the edge than the guide's size plus offset
                // yields a negative margin.
                layoutParams.leftMargin = viewInfo.left - guideView.getWidth() - offset;
                layoutParams.topMargin = viewInfo.top - guideView.getHeight() - offset;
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
