package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.ServiceMode;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServicePresenter$1 extends NewsObserver<ServiceMode> {

    public ServicePresenter presenter;

    @Override
    public void onError(@NotNull Throwable e) {
        super.onError(e);
        presenter.view.onError();
    }

    @Override
    public void onSubscribe(@NotNull Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onSuccess(@Nullable ServiceMode serviceModeResultResponse) {
        presenter.view.showServiceMode(serviceModeResultResponse);
    }

    @Override
    public void onResponse(@NotNull ResultResponse<ServiceMode> response) {
        presenter.view.onError();
    }
}
