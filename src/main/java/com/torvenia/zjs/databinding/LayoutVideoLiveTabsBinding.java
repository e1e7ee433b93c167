/*
 * Holds final references to the tabs' views: the two tab containers, their labels, the comment
 * count, and the account's portrait and name. It has one bound VideoLiveNews, videoLive, whose
 * abstract setter a subclass implements.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.model.VideoLiveNews;
import com.torvenia.zjs.ui.view.CircleImageView;

/**
 * The video live's tabs: the live room and its comments, with the account's name, bound to videoLive.
 */
public abstract class LayoutVideoLiveTabsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCard;
    /**
     * imgCard is a plain ImageView, while imgPortrait is a CircleImageView.
     */
    @NonNull
    public final CircleImageView imgPortrait;
    @NonNull
    public final LinearLayout tabLeft;
    @NonNull
    public final LinearLayout commentLayout;
    @NonNull
    public final LinearLayout tabRight;
    @NonNull
    public final TextView mpNameText;
    @NonNull
    public final TextView commentCountText;
    @NonNull
    public final TextView tvLiveComment;
    @NonNull
    public final TextView tvLiveRoom;
    /**
     * roomLayout is typed as plain View, unlike the LinearLayout tab containers.
     */
    @NonNull
    public final View roomLayout;
    /**
     * Null until a subclass stores a value, and no getter exists.
     */
    @Bindable
    protected VideoLiveNews mVideoLive;

    /**
     * Ten views are passed after the ViewDataBinding arguments and are assigned in parameter
     * order.
     */
    protected LayoutVideoLiveTabsBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgCard,
            CircleImageView imgPortrait, LinearLayout tabLeft, LinearLayout commentLayout, LinearLayout tabRight,
            TextView mpNameText, TextView commentCountText, TextView tvLiveComment, TextView tvLiveRoom,
            View roomLayout) {
        super(bindingComponent, root, localFieldCount);
        this.imgCard = imgCard;
        this.imgPortrait = imgPortrait;
        this.tabLeft = tabLeft;
        this.commentLayout = commentLayout;
        this.tabRight = tabRight;
        this.mpNameText = mpNameText;
        this.commentCountText = commentCountText;
        this.tvLiveComment = tvLiveComment;
        this.tvLiveRoom = tvLiveRoom;
        this.roomLayout = roomLayout;
    }

    public abstract void setVideoLive(@Nullable VideoLiveNews videoLive);
}
