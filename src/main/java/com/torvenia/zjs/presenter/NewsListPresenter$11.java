package com.torvenia.zjs.presenter;

import org.quaterel.cfda.model.BaseModel;
import org.quaterel.cfda.model.TodayData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Passes today's data to the view. A null model is skipped, but its data is passed on unchecked.
 * Errors are ignored, so the view keeps its state.
 */
public class NewsListPresenter$11 implements Observer<org.quaterel.cfda.model.BaseModel<TodayData>> {

    public NewsListPresenter presenter;

    @Override
    public void onSubscribe(Disposable disposable) {
        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onNext(BaseModel<TodayData> model) {
        if (model != null) {
            this.presenter.view.showTodayData(model.getData());
        }
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }
}
