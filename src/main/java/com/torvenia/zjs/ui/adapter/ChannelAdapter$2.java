package com.torvenia.zjs.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Removes the animated image from its parent and shows the view again when the animation ends.
 */
public class ChannelAdapter$2 implements Animation.AnimationListener {
    public ViewGroup parent;
    public ImageView image;
    public View view;

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.parent.removeView(this.image);
        if (this.view.getVisibility() == 4) {
            this.view.setVisibility(0);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
