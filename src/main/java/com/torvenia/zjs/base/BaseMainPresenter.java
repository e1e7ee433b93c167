package com.torvenia.zjs.base;

import com.torvenia.common.component.viewGroup.mvp.BasePresenter;
import com.torvenia.common.component.viewGroup.mvp.IBaseView;

/**
 * The presenters of the main screens' lists: a BasePresenter whose view Java subclasses, and the
 * decompiled callbacks beside them, read as the field view.
 */
public abstract class BaseMainPresenter<V extends IBaseView> extends BasePresenter<V> {
    public final V view;

    public BaseMainPresenter(V view) {
        super(view);
        this.view = view;
    }
}
