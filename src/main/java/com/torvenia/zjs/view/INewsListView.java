/*
 * View for a news list page. It receives the list data or its empty state, item updates by
 * position after a BaseNewsResp, and the subscription state as a plain flag. It also receives
 * channel tabs and government channels, weather, today data and nearby data, and a signal to hide
 * loading.
 */
package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.GovChannel;
import com.torvenia.zjs.model.NewsList;
import com.torvenia.zjs.model.Weather;
import org.quaterel.cfda.model.NearByData;
import org.quaterel.cfda.model.TodayData;

import java.util.List;

/**
 * 新闻列表
 */
public interface INewsListView extends IBaseView {

    void hideLoading();

    /**
     * Gets only the boolean state, not the response that produced it.
     */
    void showSubscribeState(boolean isSubscribe);

    /**
     * 更新新闻列表的item的item公共接口
     */
    void updateNewsItem(BaseNewsResp newsResp, int position);

    void showNewsList(NewsList newsListResp);

    void showChannelTabs(List<GovChannel> result);

    /**
     * 展示天气数据
     */
    void showWeather(Weather weatherResp);

    void showTodayData(TodayData todayDataResp);

    void showNearBy(List<NearByData> nearByDataList);

    /**
     * 新闻资讯的为空的情况
     */
    void showListEmpty();

    void showGovChannels(List<GovChannel> body);
}
