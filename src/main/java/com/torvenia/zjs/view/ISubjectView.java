package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.SubjectNewsList;

/**
 * Subject page view, with its own load-error, finish and follow callbacks, not IBaseNewsView.
 */
public interface ISubjectView extends IBaseView {
    /**
     * 专题新闻资讯的的数据情况
     */
    void showSubjectNews(SubjectNewsList newsSubjectResp);

    /**
     * 关注结果
     */
    void showFollowResult(BaseNewsResp newsResp);

    /**
     * 加载失败
     */
    void showLoadError();


    /**
     * 请求数据的结束
     */
    void onFinish();

    /**
     * 关注失败
     */
    void showFollowFailed();

}
