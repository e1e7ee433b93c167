/*
 * Places a guide view near a target rectangle given by ViewInfo. It inflates or reuses the
 * inherited guideView and adds it to parent hidden. On the first layout pass it sets the
 * FrameLayout margins from the target's top-left corner minus offset plus two DensityUtils.dip2px
 * amounts, and on the next pass it shows the view. Both layout listeners remove themselves, so
 * each runs once per call.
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

public class GovAreaGuideStyle extends LayoutStyle {


    @Override
    public void showGuideView(final ViewInfo viewInfo, ViewGroup parent) {
        // Inflation happens only on the first call; later calls reuse the same view, which addView
        // only accepts if it has no parent at that moment.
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
                // Neither margin uses the guide's own size, so the result depends only on target
                // and offset: with left 100, top 200, offset 10 and dip2px returning 40 and 160,
                // the margins are 130 and 350.
                layoutParams.leftMargin = viewInfo.left - offset + DensityUtils.dip2px(20);
                layoutParams.topMargin = viewInfo.top - offset+ DensityUtils.dip2px(80);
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
