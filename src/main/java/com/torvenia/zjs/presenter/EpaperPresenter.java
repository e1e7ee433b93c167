/*
 * Fetches the e-paper URL on each call and hands it to the view through getView().showEPaperUrl.
 * The subscription is registered with the presenter's disposables. Unlike the other presenters
 * here, it extends the common BasePresenter and overrides no failure callback, leaving errors to
 * NewsObserver.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.component.viewGroup.mvp.BasePresenter;
import com.torvenia.common.extentions.RxUtil;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.EPaperUrl;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.view.IGetEPaperUrlView;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EpaperPresenter extends BasePresenter<IGetEPaperUrlView> {
    public EpaperPresenter(IGetEPaperUrlView view) {
        super(view);
    }

    public void fetchEPaperUrl() {
        Api.services.getEPaperUrl()
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<EPaperUrl>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable EPaperUrl s) {
                        getView().showEPaperUrl(s);
                    }
                });
    }
}
