/*
 * Holds final references to the bottom bar's ten views, from its container layouts to its count
 * texts. It has one bound value, textLive, set through an abstract setter that a subclass
 * implements.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.model.TextLiveNews;

/**
 * The text live's bottom bar: comment, vote, collect and share, bound to textLive.
 */
public abstract class LayoutTextLiveBottomBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final FrameLayout commentLayout;
    @NonNull
    public final ImageView collectImage;
    @NonNull
    public final ImageView commentImage;
    @NonNull
    public final ImageView voteImage;
    @NonNull
    public final FrameLayout layoutVote;
    @NonNull
    public final TextView commentHintText;
    @NonNull
    public final TextView commentCountText;
    /**
     * viewShare is a TextView, unlike the comment, vote and collect images.
     */
    @NonNull
    public final TextView viewShare;
    @NonNull
    public final TextView voteCountText;
    /**
     * Stays null until a subclass stores it; with no getter, it is read only within subclasses.
     */
    @Bindable
    protected TextLiveNews mTextLive;

    /**
     * Views are assigned once and, being final, refer to the same objects for the binding's life.
     * bindingComponent, root and localFieldCount go to ViewDataBinding.
     */
    protected LayoutTextLiveBottomBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout actionLayout, FrameLayout commentLayout, ImageView collectImage, ImageView commentImage,
            ImageView voteImage, FrameLayout layoutVote, TextView commentHintText, TextView commentCountText,
            TextView viewShare, TextView voteCountText) {
        super(bindingComponent, root, localFieldCount);
        this.actionLayout = actionLayout;
        this.commentLayout = commentLayout;
        this.collectImage = collectImage;
        this.commentImage = commentImage;
        this.voteImage = voteImage;
        this.layoutVote = layoutVote;
        this.commentHintText = commentHintText;
        this.commentCountText = commentCountText;
        this.viewShare = viewShare;
        this.voteCountText = voteCountText;
    }

    public abstract void setTextLive(@Nullable TextLiveNews textLive);
}
