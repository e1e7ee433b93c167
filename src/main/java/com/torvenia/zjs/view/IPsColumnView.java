package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;
import com.torvenia.zjs.model.PsColumnNewsList;
import com.torvenia.zjs.model.PsLeaderDetail;

public interface IPsColumnView extends IBaseView {

    void showPsEmpty();

    /**
     * showPsNews and updatePsNews take a single nested news entry, not the whole category list.
     */
    void showPsNews(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psColumnNews);

    void showLeaderDetail(PsLeaderDetail leaderDetail);

    void updatePsNews(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psNews);

    /**
     * 隐藏下拉刷新的加载
     */
    void hideLoading();

    /**
     * One news entry of the column; null when the column has none.
     */
    void showPsNewsItem(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psNews);
}
