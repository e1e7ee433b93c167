/*
 * Observer for a NewsList request: onSubscribe registers the Disposable with presenter, onSuccess
 * shows the list, and both the response callback and the error path hide loading. The presenter
 * field must be set before subscribing.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.NewsList;
import com.torvenia.zjs.model.ResultResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewsListPresenter$2 extends NewsObserver<NewsList> {

    public NewsListPresenter presenter;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable NewsList newsList) {
        this.presenter.view.showNewsList(newsList);
    }

    @Override
    public void onResponse(@NotNull ResultResponse<NewsList> t) {
        this.presenter.view.hideLoading();
    }

    @Override
    public void onError(@NotNull Throwable e) {
        super.onError(e);
        this.presenter.view.hideLoading();
    }
}
