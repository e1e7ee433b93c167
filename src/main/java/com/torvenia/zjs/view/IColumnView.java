package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.ColumnNewsList;

/**
 * Column page view. It declares its own load-error, finish and collect callbacks instead of
 * extending IBaseNewsView.
 */
public interface IColumnView extends IBaseView {

    /**
     * 栏目新闻资讯的的数据情况
     */
    void showColumnNews(ColumnNewsList newsColumnResp);

    /**
     * 收藏栏目的请求结果
     */
    void showCollectResult(BaseNewsResp collectResp);

    /**
     * 加载数据失败
     */
    void showLoadError();

    /**
     * 请求数据的结束
     */
    void onFinish();

    /**
     * 收藏栏目失败
     */
    void showCollectFailed();
}
