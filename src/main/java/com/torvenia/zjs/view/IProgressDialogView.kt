/*
 * Base contract with one callback that closes the progress dialog; login and registration views
 * extend it.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * <pre>
 * des   : 所有弹出过进度框的页面都要实现此View回调
 * </pre>
 */
interface IProgressDialogView : IBaseView {
    fun closeProgressDialog()
}
