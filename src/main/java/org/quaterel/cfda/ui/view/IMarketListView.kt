/*
 * MVP view contract receiving the list of areas to show.
 */
package org.quaterel.cfda.ui.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import org.quaterel.cfda.model.Areas

interface IMarketListView : IBaseView {

    fun showAreas(areas: List<Areas>)
}
