/*
 * Keeps a Switch's track and thumb drawables in step with the active skin. loadAttributes reads
 * the android:track and android:thumb resource ids once and then applies them. Each applySkin
 * reloads those ids through the skin library and sets them on the switch.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.torvenia.common.R;

import skin.support.content.res.SkinCompatVectorResources;
import skin.support.widget.SkinCompatHelper;

public class SkinCompatSwitchHelper extends SkinCompatHelper {

    public final Switch switchView;
    /**
     * INVALID_ID means "no tracked drawable", and that part is then left alone.
     */
    public int trackResId = INVALID_ID;
    public int thumbResId = INVALID_ID;

    public SkinCompatSwitchHelper(Switch view) {
        switchView = view;
    }

    public void loadAttributes(AttributeSet attrs) {
        Context context = switchView.getContext();
        // No default style attribute or resource is passed. Values therefore come from the XML
        // tag, its style attribute and the theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinTrackHelper, 0, 0);

        try {
            // A value that is not a resource reference yields INVALID_ID and is not reskinned.
            if (a.hasValue(R.styleable.SkinTrackHelper_android_track)) {
                trackResId = a.getResourceId(R.styleable.SkinTrackHelper_android_track, INVALID_ID);
            }
            if (a.hasValue(R.styleable.SkinTrackHelper_android_thumb)) {
                thumbResId = a.getResourceId(R.styleable.SkinTrackHelper_android_thumb, INVALID_ID);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            a.recycle();
        }

        // Applies at once, so skin drawables replace the ones the framework loaded.
        applySkin();
    }

    @Override
    public void applySkin() {
        // Only the track id is passed through checkResourceId, while the thumb id is used as
        // stored.
        trackResId = SkinCompatHelper.checkResourceId(trackResId);

        if (trackResId != INVALID_ID) {
            Drawable newDrawable = SkinCompatVectorResources.getDrawableCompat(switchView.getContext(), trackResId);
            if (newDrawable != null) {
                // Replaced only when the drawable resolves. A null result keeps the current track.
                switchView.setTrackDrawable(newDrawable);
            }
        }

        if (thumbResId != INVALID_ID) {
            Drawable newDrawable = SkinCompatVectorResources.getDrawableCompat(switchView.getContext(), thumbResId);
            if (newDrawable != null) {
                // The thumb is set after the track and, like the track, only when its drawable
                // resolves.
                switchView.setThumbDrawable(newDrawable);
            }
        }
    }
}
