package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.PushMessage

/**
 * Push message list with delete, clear, error and refresh-complete callbacks.
 */
interface ILocalMsgView : IBaseView{

    fun showPushMessages(messages:List<PushMessage>)

    fun onDeleteSuccess()

    fun onClearSuccess()

    fun showMsgError()

    fun onRefreshComplete()
}
