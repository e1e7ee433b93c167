/*
 * ID card binding result callbacks: one for success, one for failure.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IBindIDCardView : IBaseView {


    fun onBindSuccess()

    fun showBindError()
}
