/*
 * Skin-aware text view whose marquee can be switched on and off. marqueeEnabled is reported as the
 * focus state and passed in place of the real focus and window-focus values, so the text scrolls
 * while it is enabled regardless of actual focus. setMarqueeEnable switches the ellipsize mode and
 * replays the window-focus change, but only when the flag actually changes.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class MarqueeTextView extends SkinCompatTextView {

    public boolean marqueeEnabled = true;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(marqueeEnabled);
    }

    public void setMarqueeEnable(final boolean enable) {
        final boolean enableChanged = (marqueeEnabled != enable);
        marqueeEnabled = enable;
        if (!enableChanged) {
            return;
        }
        if (enable) {
            // Enabling also forces a single line, which marquee needs. Disabling leaves the
            // single-line setting as it is and switches to an ellipsis at the end.
            setEllipsize(java.lang.Enum.valueOf(TextUtils.TruncateAt.class, "MARQUEE"));
            setSingleLine();
        } else {
            setEllipsize(java.lang.Enum.valueOf(TextUtils.TruncateAt.class, "END"));
        }
        onWindowFocusChanged(enable);
    }
}
