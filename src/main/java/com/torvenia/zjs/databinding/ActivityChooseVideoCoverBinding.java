/*
 * Base binding for the video cover chooser layout. The constructor stores final references to
 * seven of the layout's views once. The inflate methods build the concrete binding from
 * R.layout.activity_choose_video_cover. No bindable variables are declared, so callers only read
 * the view fields.
 */
package com.torvenia.zjs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.component.view.FollowButton;
import com.torvenia.zjs.R;

public abstract class ActivityChooseVideoCoverBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final FollowButton completeButton;
    @NonNull
    public final android.widget.ImageView previewImage;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView thumbnailList;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout topLayout;
    @NonNull
    public final android.widget.LinearLayout viewerContainer;

    /**
     * Receives the views in the order the subclass takes them out of its bindings array.
     * _localFieldCount is the number of observable fields to watch, which the subclass passes as
     * 0.
     */
    public ActivityChooseVideoCoverBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView titleView,
            TextView cancelButton,
            FollowButton completeButton,
            android.widget.ImageView previewImage,
            androidx.recyclerview.widget.RecyclerView thumbnailList,
            androidx.constraintlayout.widget.ConstraintLayout topLayout,
            android.widget.LinearLayout viewerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.cancelButton = cancelButton;
        this.completeButton = completeButton;
        this.previewImage = previewImage;
        this.thumbnailList = thumbnailList;
        this.topLayout = topLayout;
        this.viewerContainer = viewerContainer;
    }

    /**
     * Inflates the layout with the default DataBindingComponent.
     *
     * @param inflater The LayoutInflater used to inflate the View.
     * @return The ViewDataBinding corresponding to the inflated View
     */
    @NonNull
    public static ActivityChooseVideoCoverBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // Delegates to the two-argument form with the default component registered through
        // DataBindingUtil, which is null when none has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     *
     * @param inflater Used to inflate and return the ViewDataBinding.
     */
    @NonNull
    @Deprecated
    public static ActivityChooseVideoCoverBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Passes a null parent and attachToParent false, so the returned root is not placed in any
        // view group and the caller has to attach it, for example with setContentView.
        return ActivityChooseVideoCoverBinding.<ActivityChooseVideoCoverBinding>inflateInternal(inflater, R.layout.activity_choose_video_cover, null, false, bindingComponent);
    }
}
