package com.torvenia.zjs.view;

import com.torvenia.common.component.viewGroup.mvp.IBaseView;

import com.torvenia.zjs.model.ServiceMode;

public interface IServiceView extends IBaseView {
    /**
     * Receives an error text. onError carries no details.
     */
    void showServiceTip(String error);

    void showServiceMode(ServiceMode serviceMode);

    void hideLoading();

    void onError();
}
