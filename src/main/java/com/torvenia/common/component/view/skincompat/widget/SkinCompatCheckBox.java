/*
 * A checkbox that can be re-skinned. Construction loads background and text attributes into two
 * helpers. The background and text-appearance setters pass each new resource id on to those
 * helpers. applySkin asks both helpers to reapply their styling.
 */
package com.torvenia.common.component.view.skincompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import skin.support.appcompat.R;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatTextHelper;

public class SkinCompatCheckBox extends AppCompatCheckBox implements SkinCompatSupportable {
  public SkinCompatBackgroundHelper mBackgroundTintHelper;
  public SkinCompatTextHelper mTextHelper;

  public SkinCompatCheckBox(Context context) {
    this(context, null);
  }

  public SkinCompatCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public SkinCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The helpers are assigned only after the superclass constructor returns, so any override it
    // calls still sees null fields; the null checks in the overrides depend on this order.
    mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
    mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    mTextHelper = SkinCompatTextHelper.create(this);
    mTextHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  @Override
  public void setTextAppearance(int resId) {
    // Routes through the two-argument overload with the view's own context, so the text helper is
    // notified from a single place.
    setTextAppearance(getContext(), resId);
  }

  @Override
  public void setBackgroundResource(int resId) {
    super.setBackgroundResource(resId);
    if (mBackgroundTintHelper != null) {
      mBackgroundTintHelper.onSetBackgroundResource(resId);
    }
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    super.setTextAppearance(context, resId);
    if (mTextHelper != null) {
      mTextHelper.onSetTextAppearance(context, resId);
    }
  }

  @Override
  public void applySkin() {
    if (mBackgroundTintHelper != null) {
      mBackgroundTintHelper.applySkin();
    }
    if (mTextHelper != null) {
      mTextHelper.applySkin();
    }
  }
}
