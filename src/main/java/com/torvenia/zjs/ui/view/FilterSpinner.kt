package com.torvenia.zjs.ui.view

import android.view.View
import android.widget.PopupWindow

class FilterSpinner {

    /**
     * Built on first read. Its callbacks need contentView and popupWindow assigned.
     */
    private val adapter by lazy(FilterAdapterInitializer(this))

    internal lateinit var contentView: View

    internal lateinit var popupWindow: PopupWindow

    var clickListener: FilterClickListener? = null

}
