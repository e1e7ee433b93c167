package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CollectionList

/**
 * showDeleteFailed takes a nullable String and no type.
 */
interface IMyCollectionView :IBaseView{

    fun onDeleteSuccess()

    fun showCollections(collections:CollectionList)

    fun showCollectionsFailed()

    fun showDeleteFailed(msg:String?)
}
