/*
 * Presenter for a text-live news page that keeps the news title and derives share settings from
 * the news held in data.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.Share
import com.torvenia.zjs.model.TextLiveNews
import com.torvenia.zjs.view.INewsView

class TextLivePresenter(view: INewsView) : NewsPresenter(view) {

    var title: String = ""

    /**
     * The flags treat 0 as allowed. For example, share_flag 0 gives isAllowShare true and 1 gives
     * false. Only news_is_favorite equal to 1 marks the item as collected.
     */
    fun buildShare(
        newsId: Long
    ) = Share(
        newsId = newsId,
        title = data.title,
        thumb = data.share_img,
        description = data.news_digest,
        shareUrl = data.share_url,
        isAllowShare = data.share_flag == 0,
        isAllowReport = data.report_flag == 0,
        isAllowCollect = data.fav_flag == 0,
        isCollect = data.news_is_favorite == 1
    )

    /**
     * The cast throws ClassCastException if data holds anything other than a TextLiveNews.
     */
    fun getLiveNews(): TextLiveNews = data as TextLiveNews
}
