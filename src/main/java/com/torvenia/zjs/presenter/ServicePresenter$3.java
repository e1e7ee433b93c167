package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.ResultResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The presenter field must be set before this observer is subscribed, because every callback goes
 * through it.
 */
public class ServicePresenter$3 extends NewsObserver<String> {

    public ServicePresenter presenter;

    @Override
    public void onError(@NotNull Throwable e) {
        super.onError(e);
        presenter.view.hideLoading();
    }

    @Override
    public void onSubscribe(@NotNull Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onSuccess(@Nullable String serviceTipResultResponse) {
        presenter.view.showServiceTip(serviceTipResultResponse);
    }

    @Override
    public void onResponse(@NotNull ResultResponse<String> response) {
        presenter.view.hideLoading();
    }
}
