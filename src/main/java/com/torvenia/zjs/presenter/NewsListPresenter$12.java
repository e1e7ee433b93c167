package com.torvenia.zjs.presenter;

import org.quaterel.cfda.model.BaseModel;
import org.quaterel.cfda.model.NearByData;
import com.torvenia.zjs.view.INewsListView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Passes nearby data to the view. Errors are ignored, so the view keeps its previous nearby
 * content.
 */
public class NewsListPresenter$12 implements Observer<org.quaterel.cfda.model.BaseModel<List<NearByData>>> {
    public NewsListPresenter presenter;

    @Override
    public void onSubscribe(Disposable disposable) {
        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onNext(BaseModel<List<NearByData>> model) {
        // Both the model and its data are checked, so showNearBy never receives null.
        if (model != null && (model.getData() != null)) {
            ((INewsListView) this.presenter.view).showNearBy(model.getData());
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
