/*
 * Declares the view references for the AI video detail screen. Three views come from binding slots
 * handed over by the subclass constructor. Sixteen more are looked up by id under the root once
 * the superclass is set up. No variables are bound; the class only exposes views to the screen's
 * code.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ui.view.player.SimplePlayerView;
import com.zhy.view.flowlayout.TagFlowLayout;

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
        // Each lookup runs once, here in the constructor, so a view missing from the layout leaves
        // its field null. Unlike the three slot views, these fields are not marked @NonNull.
        imgVoice = root.findViewById(R.id.img_voice);
        imgVote = root.findViewById(R.id.img_vote);
        imgComment = root.findViewById(R.id.img_comment);
        imgShare = root.findViewById(R.id.img_share);
        imgFollow = root.findViewById(R.id.img_follow);
        imgHead = root.findViewById(R.id.img_head);
        voteCount = root.findViewById(R.id.vote_count);
        commentCount = root.findViewById(R.id.comment_count);
        tvSource = root.findViewById(R.id.tv_source);
        tvTitle = root.findViewById(R.id.tv_title);
        tvRetry = root.findViewById(R.id.tv_retry);
        tagFlowLayout = root.findViewById(R.id.tag_flow_layout);
        layoutError = root.findViewById(R.id.layout_error);
        loading = root.findViewById(R.id.loading);
        videoInfo = root.findViewById(R.id.video_info);
        layoutLoading = root.findViewById(R.id.layout_loading);
    }

    // The views the screen reads besides the bound ones, found by their ids
    public final ImageView imgVoice, imgVote, imgComment, imgShare, imgFollow, imgHead;
    public final TextView voteCount, commentCount, tvSource, tvTitle, tvRetry;
    public final TagFlowLayout tagFlowLayout;
    public final View layoutError, loading, videoInfo, layoutLoading;

    /**
     * topView, bottomView and playerView are assigned from mapBindings slots, before the id
     * lookups run.
     */
    @NonNull
    public final View topView;
    @NonNull
    public final View bottomView;
    @NonNull
    public final SimplePlayerView playerView;
}
