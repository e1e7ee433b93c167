/*
 * MVP view contract that receives a market's detail result and its list of stalls.
 */
package org.quaterel.cfda.ui.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import org.quaterel.cfda.model.ResultList
import org.quaterel.cfda.model.StallList

interface IMarketDetailView : IBaseView {

    fun showDetail(marketDetail: ResultList)
    fun showStalls(stalls: List<StallList>)
}
