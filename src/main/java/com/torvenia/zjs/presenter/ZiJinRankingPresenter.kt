/*
 * Loads one page of the ranking list and flattens each category's news into a single list for the
 * view, putting a category header item before each category on pages 1 and 2. Requests run on an
 * IO thread and results go to the view on the main thread; each subscription goes through
 * addDisposable. Collecting a news item sends a signed request and hands the result back with the
 * row position.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.newsSubscribeBy
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.SubjectNews
import com.torvenia.zjs.model.SubjectNewsList
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IZiJinRankingView

class ZiJinRankingPresenter(view: IZiJinRankingView) : BasePresenter<IZiJinRankingView>(view) {

    /**
     * Holds the last non-null response data and is replaced on each successful load.
     */
    var subjectNewsList: SubjectNewsList? = null
    /**
     * Sent with each request and decides whether header items are added; refresh reuses the
     * current value.
     */
    var page: Int = 1

    fun refresh() {
        listZijinRanking()
    }

    /**
     * 紫金榜
     */
    fun listZijinRanking() {
        val timestamp = System.currentTimeMillis().toString()
        // The signature is the md5 of page, app id and timestamp joined, e.g. page 1 gives md5("1"
        // + APP_ID + timestamp).
        val sign = WebHelper.md5(page.toString() + ConstanceValue.APP_ID + timestamp)
        addDisposable(Api.services.getNewsInfoForSubject(page, ConstanceValue.APP_ID, timestamp, sign)
                .subscribeIoObserveMain().newsSubscribeBy({ onNext ->
                    if (onNext.data == null) {
                        // Null data ends the refresh as failed and leaves subjectNewsList
                        // unchanged.
                        view.finishRankingRefresh(false)
                        return@newsSubscribeBy
                    }

                    subjectNewsList = onNext.data

                    val newsList = ArrayList<News>()

                    onNext.data.subject_category_list?.forEachIndexed {
                        index, subjectNews: SubjectNews ->
                        if (page == 1 || page == 2) {
                            if (subjectNews.category_name.isNotBlank()) {
                                newsList.add(getCategoryNews(subjectNews.category_name, index))
                            }
                        }
                        newsList.addAll(subjectNews.news_list)
                    }
                    view.showRankingList(newsList)
                    view.showRankingHeader(onNext.data.banner_img_url, onNext.data.title)
                    view.finishRankingRefresh(true)
                }, {
                    // Any request error also ends the refresh as failed.
                    view.finishRankingRefresh(false)
                }))
    }

    /**
     * 创建 分类新闻【CategoryNews】
     */
    private fun getCategoryNews(categoryName: String, categoryIndex: Int): News {
        val categoryNews = News()
        categoryNews.categoryName = categoryName
        categoryNews.categoryIndex = categoryIndex
        // -3 marks this News as a category header.
        categoryNews.news_type = -3 /*分类*/
        return categoryNews
    }

    /**
     * 收藏新闻
     * @param position 列表中的位置
     */
    fun onCollection(news_id: String, position: Int) {

        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        val sign = news_id + userId + ZJSApplication.getInstance().getUserToken() + ConstanceValue.APP_ID + timestamp

        // An empty user id is sent as null, while the signature still uses the empty string.
        addDisposable(Api.services.sendCollectNews(news_id, if ("" == userId) null else userId,
                ZJSApplication.getInstance().getUserToken(), ConstanceValue.APP_ID, timestamp, WebHelper.md5(sign))
                .subscribeIoObserveMain().newsSubscribeBy({
                    // Null data is ignored; position lets the view update that row.
                    it.data?.let { baseNewsResp ->
                        view.showCollectResult(baseNewsResp, position)
                    }
                }))
    }

}
