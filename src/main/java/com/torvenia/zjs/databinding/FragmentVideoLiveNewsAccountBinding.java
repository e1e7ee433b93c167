/*
 * Holds final references to the account page's six views. It declares four bound values: nickname,
 * follower count, signature and followed state. Each has an abstract setter for a subclass to
 * implement.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.component.view.FollowButton;
import com.torvenia.zjs.ui.view.CircleImageView;

/**
 * The video live's account page: nickname, follower count, signature and followed state.
 */
public abstract class FragmentVideoLiveNewsAccountBinding extends ViewDataBinding {
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final CircleImageView imgPortrait;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView signatureText;
    @NonNull
    public final TextView followersText;
    @NonNull
    public final TextView nicknameText;
    /**
     * There are no getters, so these values can be set through this type but read only within
     * subclasses.
     */
    @Bindable
    protected String mNickname;
    /**
     * Integer and Boolean are boxed, so a null count or followed state can be passed.
     */
    @Bindable
    protected Integer mFollowerCount;
    @Bindable
    protected String mSignature;
    @Bindable
    protected Boolean mFollowed;

    /**
     * The views are assigned once, in the order they are passed, and are never replaced.
     */
    protected FragmentVideoLiveNewsAccountBinding(Object bindingComponent, View root, int localFieldCount,
            FollowButton followButton, CircleImageView imgPortrait, ConstraintLayout rootLayout,
            TextView signatureText, TextView followersText, TextView nicknameText) {
        super(bindingComponent, root, localFieldCount);
        this.followButton = followButton;
        this.imgPortrait = imgPortrait;
        this.rootLayout = rootLayout;
        this.signatureText = signatureText;
        this.followersText = followersText;
        this.nicknameText = nicknameText;
    }

    public abstract void setNickname(@Nullable String nickname);

    public abstract void setFollowerCount(@Nullable Integer followerCount);

    public abstract void setSignature(@Nullable String signature);

    public abstract void setFollowed(@Nullable Boolean followed);
}
