/*
 * Atlas screen callbacks, adding follow results, a refusal and a message with points to
 * IProgressDialogView.
 */
package com.torvenia.zjs.view

import com.torvenia.zjs.model.Atlas

interface IAtlasView:IProgressDialogView {

    fun showMessage(msg:String,points:Int)

    fun onAtlasRefused()

    fun showFollowFailed()

    fun showFollowResult()

    fun showAtlas(atlas:Atlas)
}
