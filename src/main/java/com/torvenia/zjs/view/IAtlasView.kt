package com.torvenia.zjs.view

import com.torvenia.zjs.model.Atlas

/**
 * Extends IProgressDialogView, so atlas screens also get its progress-dialog callbacks.
 */
interface IAtlasView:IProgressDialogView {

    fun showMessage(msg:String,points:Int)

    fun showAtlasLoading()

    fun hideAtlasLoading()

    fun showAtlasError()

    fun showAtlas(atlas:Atlas)
}
