/*
 * View for the home screen. It covers the channel list, a channel logo given by URL or a default
 * logo instead, and a home popup that can be shown or hidden.
 */
package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.Channel2;
import com.torvenia.zjs.model.FloatDetail;

import java.util.List;

public interface IHomeView extends IBaseView {

    void showChannelLogo(String logoUrl);

    void showChannels(List<Channel2> channels);

    /**
     * 展示首页弹窗
     */
    void showFloatDetail(FloatDetail floatDetailResp);

    /**
     * 隐藏首页弹窗
     */
    void hideFloat();

    /**
     * 显示默认logo
     */
    void showDefaultLogo();
}
