/*
 * Search view contract: an empty state for a key, or nearby results.
 */
package org.quaterel.cfda.ui.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import org.quaterel.cfda.model.NearByData

interface IMarketSearchView : IBaseView {
    fun showSearchEmpty(key: String)
    fun showNearbyResults(results: List<NearByData>)
}
