package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.SubjectNewsList;

/**
 * Subject page view, with its own loading, finish and empty callbacks rather than IBaseNewsView.
 */
public interface ISubjectView extends IBaseView {
    /**
     * 专题新闻资讯的的数据情况
     */
    void showSubjectNews(SubjectNewsList newsSubjectResp);

    /**
     * 请求新闻数据item的情况
     */
    void showSubjectItem(BaseNewsResp newsResp);

    /**
     * 加载数据
     */
    void showLoading();


    /**
     * 请求数据的结束
     */
    void onFinish();

    /**
     * 专题页为空
     */
    void showSubjectEmpty();

}
