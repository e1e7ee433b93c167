package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;
import com.torvenia.zjs.model.PsColumnNewsList;
import com.torvenia.zjs.model.PsLeaderDetail;

public interface IPsColumnView extends IBaseView {

    void onNewsLoadFailed();

    /**
     * showPsNews and updatePsNews take a single nested news entry, not the whole category list.
     */
    void showPsNews(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psColumnNews);

    void showLeaderDetail(PsLeaderDetail leaderDetail);

    void updatePsNews(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psNews);

    /**
     * The leader detail could not be loaded.
     */
    void showLoadError();

    /**
     * One news entry of the column; null when the column has none.
     */
    void showPsNewsItem(PsColumnNewsList.SubjectCategoryListBean.NewsListBean psNews);
}
