/*
 * Declares a presenter with no members whose protected constructor passes null as the view to
 * BasePresenter.
 */
package org.quaterel.cfda.ui.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.component.viewGroup.mvp.IBaseView

class TodayDataPresenter protected constructor() : BasePresenter<IBaseView>(null) {

}
