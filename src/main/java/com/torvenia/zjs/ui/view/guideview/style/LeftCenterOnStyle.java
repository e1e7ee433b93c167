/*
 * Overlays a guide view on a target rectangle from ViewInfo so that their right edges nearly line
 * up, shifted up and left by offset. After adding the hidden guideView to parent, one
 * self-removing layout listener reads the guide's width and writes the margins. It then registers
 * a second listener that reveals the view once those margins are applied.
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

public class LeftCenterOnStyle extends LayoutStyle {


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
                // Before API 16 only removeGlobalOnLayoutListener exists; removing the listener
                // first keeps the requestLayout below from running this repositioning again.
                if (Build.VERSION.SDK_INT < 16) {
                    guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) guideView.getLayoutParams();
                // Example: left 40, width 200, guide width 150 and offset 6 give leftMargin 84,
                // putting the guide's right edge at 234, six short of the target's 240; with top
                // 90, topMargin is 84.
                layoutParams.leftMargin  = viewInfo.left + viewInfo.width - guideView.getWidth() - offset;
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
