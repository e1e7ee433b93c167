/*
 * Makes a circular image view skinnable by pairing it with two skin helpers, one for the
 * background and one for the image source. Both helpers read their resource ids from the layout
 * attributes in the constructor. applySkin has them reload from the current skin.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import de.hdodenhof.circleimageview.CircleImageView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCircleViewImageView extends CircleImageView implements SkinCompatSupportable {


    /**
     * The field initializer runs only after the superclass constructor returns, so this field is
     * null during super().
     */
    public final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);
    public final SkinCompatImageHelper imageHelper;

    public SkinCircleViewImageView(Context context) {
        this(context, null);
    }

    public SkinCircleViewImageView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public SkinCircleViewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        // Created after super() so that it wraps a fully built view.
        imageHelper = new SkinCompatImageHelper(this);
        imageHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // If the superclass constructor calls applySkin or one of the overridden setters, the
        // helpers are still null at that point. These checks then skip the call instead of
        // throwing.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (imageHelper != null) {
            imageHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Super is not called. The image helper alone sets the image and keeps the id for reskinning,
     * so the call is dropped while imageHelper is still null.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        if (imageHelper != null) {
            imageHelper.setImageResource(resId);
        }
    }
}
