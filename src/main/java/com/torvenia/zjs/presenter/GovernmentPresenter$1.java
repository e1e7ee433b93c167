package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.GovChannelList;
import com.torvenia.zjs.model.ResultResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the channel list to the view on success. Loading is hidden on a non-success response and
 * on error, so the spinner is cleared on both paths.
 */
public class GovernmentPresenter$1 extends NewsObserver<com.torvenia.zjs.model.GovChannelList> {

    public GovernmentPresenter presenter;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable GovChannelList t) {
        this.presenter.view.showGovChannels(t);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        // Shared error handling runs first, then the spinner is cleared.
        super.onError(e);
        this.presenter.view.hideLoading();
    }

    @Override
    public void onResponse(@NotNull ResultResponse<GovChannelList> t) {
        this.presenter.view.hideLoading();
    }
}
