package com.torvenia.zjs.base

import android.content.Context
import android.os.Bundle
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity

/**
 * A screen without a presenter that closes with a swipe: it sets its view, its data and its
 * listeners, then loads, when it is created.
 */
abstract class BaseSlideActivity : BaseSlideBackActivity() {
    val mContext: Context get() = this

    open fun initView() {}
    open fun initData() {}
    open fun initListener() {}
    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
        loadData()
    }
}
