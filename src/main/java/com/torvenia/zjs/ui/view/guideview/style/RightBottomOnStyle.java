/*
 * Lays a guide view over a target rectangle from ViewInfo, with the guide's top-left corner offset
 * pixels up and left of the target's top-left corner. It inflates or reuses guideView and adds it
 * to parent hidden. The margins are set in a one-shot layout listener, and a second one-shot
 * listener reveals the view after relayout.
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

public class RightBottomOnStyle extends LayoutStyle {

    @Override
    public void showGuideView(final ViewInfo viewInfo, ViewGroup parent) {
        if (guideView == null) {
            // Inflating against parent without attaching gives the view parent-generated layout
            // params, which the later cast relies on; attaching is left to addView.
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
                // Only the target's corner is used, not the guide's size: left 80, top 120 and
                // offset 4 give margins 76 and 116.
                layoutParams.leftMargin = viewInfo.left - offset;
                layoutParams.topMargin = viewInfo.top - offset;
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
