/*
 * Skin-aware text view that always reports itself as focused, so a marquee ellipsize keeps
 * scrolling whether or not the view actually holds focus.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * 横向跑马灯
 */
public class HorizontalMarqueeTextView extends SkinCompatTextView {
    public HorizontalMarqueeTextView(Context context) {
        super(context);
    }

    public HorizontalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused(){
        return true;
    }
}
