/*
 * Declares no callbacks of its own; only IBaseView's members apply.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IMobileChangeVCodeView :IBaseView{
}
