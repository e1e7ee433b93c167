/*
 * Callbacks shared by the news page views. They cover loading, empty and finish states, and the
 * results of collect, follow, share, praise, vote and comment delete requests. Several of these
 * results arrive as BaseNewsResp. Comment and reply results also carry the submitted content, and
 * replies also carry the comment id and list position.
 */
package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.CommentResp;
import com.torvenia.zjs.model.ReplyResp;
import com.torvenia.zjs.model.UserInfo;

public interface IBaseNewsView extends IBaseView {
    /**
     * 加载数据
     */
    void showLoading();

    /**
     * app收藏新闻的请求结果数据
     */
    void showCollectState(BaseNewsResp baseNewsResp);

    void showFollowResult(BaseNewsResp followResp);

    /**
     * 设置分享后的自增的数量
     */
    void setShareCount(int update_state);


    /**
     * 点赞/取消点赞
     */
    void updatePraise(BaseNewsResp newsResp, int state);

    /**
     * 新闻评论返回的结果
     */
    void showCommentResult(CommentResp commentResp, String content);

    /**
     * 显示评论的回复结果
     */
    void showReply(ReplyResp replyResp, String commentId, String content, int position);

    /**
     * 删除评论成功，移除该位置的评论
     */
    void onCommentDeleted(int position);

    /**
     * Receives a message text together with an integer points value.
     */
    void showMessage(String content, int points);

    void showUserInfo(UserInfo newsCollectStateResp);

    void showVoteResult(BaseNewsResp voteResp);

    void showEmpty();

    void hideLoading();

    void onFinish();
}
