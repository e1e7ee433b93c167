package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.GovChannelList;
import com.torvenia.zjs.model.GovNewsList;
import com.torvenia.zjs.model.HotInfo;

import java.util.List;

/**
 * 政务版块
 */
public interface IGovernmentView extends IBaseView {

    /**
     * 订阅政务栏目的结果
     */
    void showSubscribeResult(BaseNewsResp subscribeResp, int position);

    /**
     * 展示政务栏目数据
     */
    void showGovChannels(GovChannelList govChannelResp);

    /**
     * 展示政务新闻列表数据
     */
    void showGovNewsList(GovNewsList govNewsListResp);

    /**
     * 展示热门问答列表数据
     */
    void showHotInfo(List<HotInfo> hotList);

    /**
     * 更新政务新闻的收藏状态数据
     */
    void updateGovNews(BaseNewsResp newsResp, int position);

    /**
     * 隐藏进度加载
     */
    void hideLoading();
}
