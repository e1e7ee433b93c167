package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.ServiceMode;

public interface IServiceView extends IBaseView {
    /**
     * Receives the service tip text. onError carries no details.
     */
    void showServiceTip(String tip);

    void showServiceMode(ServiceMode serviceMode);

    void hideLoading();

    void onError();
}
