/*
 * Gives adapter view holders a data binding attached to their item view, typed by the binding
 * class the caller picks.
 */
package com.torvenia.common.utils.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseViewHolder

open class BaseDataBindingHolder<out BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val dataBinding = DataBindingUtil.bind<BD>(view)
}
