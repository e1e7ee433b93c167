package com.torvenia.zjs.ui.view.geetest;

import android.animation.ValueAnimator;

public class GTMView$6 implements ValueAnimator.AnimatorUpdateListener {
    public GTMView view;
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Drives the line onDraw checks for 59 before success.
        GTMView.setRightLineProgress(view, (int) animation.getAnimatedValue());
    }
}
