package com.torvenia.zjs.presenter;

import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.view.IGovernmentView;

import java.util.List;

/***
 * 政务 presenter
 */
public class GovernmentPresenter extends BaseMainPresenter<IGovernmentView> {
    /**
     * Holds the list last passed to showHotInfo, which may be null; it is null until the first
     * successful load.
     */
    public List<HotInfo> hotInfos;

    protected GovernmentPresenter() {
        super(null);
    }
}
