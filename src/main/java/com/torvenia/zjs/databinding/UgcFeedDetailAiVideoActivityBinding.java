package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ui.view.player.SimplePlayerView;

/**
 * Holds the views of the AI video detail layout: a top view, a bottom view and the player. It
 * declares no bindable variables.
 */
public abstract class UgcFeedDetailAiVideoActivityBinding extends ViewDataBinding {

    public UgcFeedDetailAiVideoActivityBinding(Object bindingComponent, View root, int localFieldCount
        , View topView
        , View bottomView
        , SimplePlayerView playerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.topView = topView;
        this.bottomView = bottomView;
        this.playerView = playerView;
    }

    @NonNull
    public final View topView;
    @NonNull
    public final View bottomView;
    @NonNull
    public final SimplePlayerView playerView;
}
