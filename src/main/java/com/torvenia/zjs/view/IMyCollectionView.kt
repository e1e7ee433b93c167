package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CollectionList

/**
 * showMessage here takes a nullable String and no type, unlike other views.
 */
interface IMyCollectionView :IBaseView{

    fun showCollectionEmpty()

    fun showCollections(collections:CollectionList)

    fun onCancelSuccess()

    fun showMessage(msg:String?)
}
