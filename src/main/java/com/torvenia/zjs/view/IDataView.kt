/*
 * Receives a DataModel from the presenter package, an empty state, and a non-null NearByData list.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.presenter.DataModel
import org.quaterel.cfda.model.NearByData

interface IDataView :IBaseView{


    fun showData(data:DataModel)

    fun showDataEmpty()

    fun showNearByList(list:List<NearByData>)

}
