/*
 * Holds final references to seven views of the intro page and one bound value, liveNews. Its
 * abstract setter leaves storing and applying the TextLiveNews to a subclass.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.component.view.BackgroundTextView;
import com.torvenia.common.component.view.FollowButton;
import com.torvenia.zjs.model.TextLiveNews;

/**
 * The text live's intro page: its account, hosts, guests and live status, bound to liveNews.
 */
public abstract class FrgTextLiveDescBinding extends ViewDataBinding {
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final LinearLayout accountLayout;
    /**
     * guestsText is a LinearLayout, not a TextView, so it holds child views rather than text.
     */
    @NonNull
    public final LinearLayout guestsText;
    @NonNull
    public final TextView tvCompereList;
    @NonNull
    public final TextView mpNameText;
    @NonNull
    public final TextView liveStatusText;
    @NonNull
    public final BackgroundTextView statusView;
    /**
     * This is the only bound variable, and with no getter it is read back only within subclasses.
     */
    @Bindable
    protected TextLiveNews mLiveNews;

    /**
     * Views are assigned once from the arguments, in declaration order, after ViewDataBinding is
     * set up with the root and the local field count.
     */
    protected FrgTextLiveDescBinding(Object bindingComponent, View root, int localFieldCount, FollowButton followButton,
            LinearLayout accountLayout, LinearLayout guestsText, TextView tvCompereList, TextView mpNameText,
            TextView liveStatusText, BackgroundTextView statusView) {
        super(bindingComponent, root, localFieldCount);
        this.followButton = followButton;
        this.accountLayout = accountLayout;
        this.guestsText = guestsText;
        this.tvCompereList = tvCompereList;
        this.mpNameText = mpNameText;
        this.liveStatusText = liveStatusText;
        this.statusView = statusView;
    }

    public abstract void setLiveNews(@Nullable TextLiveNews liveNews);
}
