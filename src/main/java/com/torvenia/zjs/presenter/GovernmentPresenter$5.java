package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.view.IGovernmentView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GovernmentPresenter$5 extends NewsObserver<List<HotInfo>> {

    public GovernmentPresenter presenter;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        this.presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(@Nullable List<HotInfo> t) {
        // The list is cached on the presenter before the view sees it, so the field and the screen
        // hold the same value, null included.
        this.presenter.hotInfos = t;
        ((IGovernmentView) this.presenter.view).showHotInfo(t);
    }
}
