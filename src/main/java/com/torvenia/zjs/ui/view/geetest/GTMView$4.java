package com.torvenia.zjs.ui.view.geetest;

import android.animation.ValueAnimator;

public class GTMView$4 implements ValueAnimator.AnimatorUpdateListener {
    public GTMView view;
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stores the line end; reaching 74 starts the right ring's spin, matching onDraw's gate.
        GTMView.setRightProgress(view, (int) animation.getAnimatedValue());
        if (GTMView.getRightProgress(view) == 74) {
            GTMView.restartRightSpin(view);
        }
    }
}
