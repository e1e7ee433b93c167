/*
 * Dismiss listener for a guide view whose callback does nothing when the guide closes.
 */
package com.torvenia.zjs.ui.fragment;

import com.torvenia.common.component.view.guideview.GuideView;

public class GovernmentGuideDismissListener1 implements GuideView.OnDismissListener {

    @Override
    public void dismiss() {
    }

}
