/*
 * Settings contract with one callback that shows a message given by its string resource id.
 */
package com.torvenia.zjs.view

import androidx.annotation.StringRes
import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface ISystemSettingView : IBaseView {
    fun showSettingMessage(@StringRes messageId: Int)
}
