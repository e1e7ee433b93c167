package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.ColumnNewsList;

/**
 * Column page view. It declares its own loading, finish and empty callbacks instead of extending
 * IBaseNewsView.
 */
public interface IColumnView extends IBaseView {

    /**
     * 栏目新闻资讯的的数据情况
     */
    void showColumnNews(ColumnNewsList newsColumnResp);

    /**
     * 请求新闻数据item的情况
     */
    void showColumnItem(BaseNewsResp newsResp);

    /**
     * 加载数据
     */
    void showLoading();

    /**
     * 请求数据的结束
     */
    void onFinish();

    /**
     * 栏目页为空数据
     */
    void showColumnEmpty();
}
