package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.GovNewsList;
import com.torvenia.zjs.model.ResultResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the news list to the view on success. Loading is hidden on a non-success response and on
 * error, so the spinner is cleared on both paths.
 */
public class GovernmentPresenter$2 extends NewsObserver<com.torvenia.zjs.model.GovNewsList> {

    public GovernmentPresenter presenter;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable GovNewsList t) {
        this.presenter.view.showGovNewsList(t);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        // Shared error handling runs first, then the spinner is cleared.
        super.onError(e);
        this.presenter.view.hideLoading();
    }

    @Override
    public void onResponse(@NotNull ResultResponse<GovNewsList> t) {
        this.presenter.view.hideLoading();
    }
}
