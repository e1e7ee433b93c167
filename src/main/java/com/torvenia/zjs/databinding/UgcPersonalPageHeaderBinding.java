/*
 * Abstract base that holds the personal-page header's title text, image and enclosing
 * RelativeLayout, plus the bindable title string. A subclass passes the views in through the
 * constructor and applies mTitle to them when it binds.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class UgcPersonalPageHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * setTitle in the Impl writes this field, and executeBindings copies it into titleView.
     */
    @Bindable
    public String mTitle;

    public UgcPersonalPageHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView imageView, RelativeLayout headerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.imageView = imageView;
        this.headerLayout = headerLayout;
    }

}
