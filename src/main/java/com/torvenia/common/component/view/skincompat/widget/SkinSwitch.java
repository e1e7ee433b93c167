/*
 * Switch that builds a SkinCompatSwitchHelper in its constructor and forwards applySkin to it, so
 * its track and thumb follow the active skin.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import skin.support.widget.SkinCompatSupportable;

public class SkinSwitch extends Switch implements SkinCompatSupportable {
    /**
     * Assigned after super(), so it is null during the superclass constructor.
     */
    public final SkinCompatSwitchHelper switchHelper;

    /**
     * The only constructor, and it takes the context and attributes that CustomViewInflater
     * passes.
     */
    public SkinSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchHelper = new SkinCompatSwitchHelper(this);
        switchHelper.loadAttributes( attrs);
    }

    @Override
    public void applySkin() {
        // The check skips calls that arrive before the helper is assigned.
        if (switchHelper != null) {
            switchHelper.applySkin();
        }
    }

}
