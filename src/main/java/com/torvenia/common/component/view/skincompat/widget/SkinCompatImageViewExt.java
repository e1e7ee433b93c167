/*
 * Skinnable image view that adds a tint on top of the usual background and image skinning. The
 * constructor loads three helpers from the layout attributes in a fixed order: background, image,
 * then tint. applySkin repeats that order. Tint comes last, so it colors whatever drawable the
 * image helper has just put in place.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatImageViewExt extends AppCompatImageView implements SkinCompatSupportable {


    /**
     * Initialized as a field, which means it is null while the superclass constructor runs.
     */
    public final SkinCompatBackgroundHelper mBackgroundTintHelper =
            new SkinCompatBackgroundHelper(this);

    public final SkinCompatImageHelper mImageHelper;

    /**
     * Must run after mImageHelper, because it tints the drawable the view currently holds.
     */
    public final SkinCompatTintHelper tintHelper;

    public SkinCompatImageViewExt(Context context) {
        this(context, null);
    }

    public SkinCompatImageViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        mImageHelper = new SkinCompatImageHelper(this);
        mImageHelper.loadFromAttributes(attrs, defStyleAttr);
        // Created last, so the image from attributes is already set when the tint is first
        // applied.
        tintHelper = new SkinCompatTintHelper(this);
        tintHelper.loadAttributes(attrs,defStyleAttr);
    }

    @Override
    public void applySkin() {
        // The null checks cover any call made from the superclass constructor, before the final
        // fields are assigned.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
        if (mImageHelper != null) {
            mImageHelper.applySkin();
        }
        // Runs after the image helper, so a freshly reloaded image gets tinted again.
        if (tintHelper != null) {
            tintHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        // The background is set normally first, and then the helper records the id so the next
        // applySkin can reload it.
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Super is not called. The image helper sets the image itself and keeps the id.
        if (mImageHelper != null) {
            mImageHelper.setImageResource(resId);
        }
    }

}
