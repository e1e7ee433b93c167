package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.view.IServiceView;

public class ServicePresenter extends BaseMainPresenter<IServiceView> {

    protected ServicePresenter() {
        // The view starts as null here. ServicePresenter$1 and ServicePresenter$3 call
        // presenter.view without a null check, so a view must be in place before any of their
        // callbacks run.
        super(null);
    }
}
