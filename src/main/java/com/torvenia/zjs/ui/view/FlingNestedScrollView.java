/*
 * Scroll view that drops fling requests unless flingEnabled is true, so a swipe stops when the
 * finger lifts instead of coasting.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 增加fling属性，自定义滚动禁止惯性滚动
 */
public class FlingNestedScrollView extends NestedScrollView {

    public boolean flingEnabled = false;

    public FlingNestedScrollView(Context context) {
        super(context);
    }

    public FlingNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocity) {
        // Off by default; setFling(true) restores normal inertial scrolling.
        if (flingEnabled) {
            super.fling(velocity);
        }
    }

    public void setFling(boolean Fling) {
        flingEnabled = Fling;
    }
}
