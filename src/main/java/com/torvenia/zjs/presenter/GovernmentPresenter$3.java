package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Position ties the result to the list item it updates. Set it before subscribing, or item 0 gets
 * the update.
 */
public class GovernmentPresenter$3 extends NewsObserver<com.torvenia.zjs.model.BaseNewsResp> {

    public GovernmentPresenter presenter;

    public int position;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable BaseNewsResp t) {
        this.presenter.view.updateGovNews(t, this.position);
    }
}
