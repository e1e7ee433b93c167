/*
 * Abstract binding for the event detail header: a background image, an introduction text and an
 * included audio search layout, with bindable event detail and visibility values set through
 * abstract setters.
 */
package org.fenlaro.mobile.lib.fm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import org.fenlaro.mobile.lib.fm.model.bean.ActivityDetailWp;

public abstract class FmHeaderEventDetailBinding extends ViewDataBinding {

    @NonNull
    public final FmIncludeLayoutAudioSearchBinding audioSearchLayout;

    @NonNull
    public final ImageView backgroundView;

    @NonNull
    public final TextView introductionView;

    @Bindable
    public ActivityDetailWp mActivityDetail;

    /**
     * Nullable; the subclass unboxes it with safeUnbox, so null becomes 0 before it reaches
     * setVisibility.
     */
    @Bindable
    public Integer mVisibility;

    public FmHeaderEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FmIncludeLayoutAudioSearchBinding audioSearchLayout, ImageView backgroundView,
        TextView introductionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.audioSearchLayout = audioSearchLayout;
        // setContainedBinding makes this binding the container of the included one; the subclass
        // also forwards invalidation, pending checks and the lifecycle owner to it.
        setContainedBinding(this.audioSearchLayout);
        this.backgroundView = backgroundView;
        this.introductionView = introductionView;
    }

    public abstract void setActivityDetail(@Nullable ActivityDetailWp activityDetail);

    public abstract void setVisibility(@Nullable Integer visibility);
}
