/*
 * Defers a subclass's data loading until the fragment both has its view set up and is visible to
 * the user. initView runs once the activity is created, and loadData runs then if already visible,
 * or on the next visibility hint.
 */
package com.torvenia.zjs.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData

/**
 * 懒加载 Fragment
 */
abstract class LazyFragment : Fragment() {

    private var needLoad = true
    private var isViewCreated: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        initView()
        isViewCreated = true
        // needLoad is cleared here so that a later visibility hint does not load the same data a
        // second time.
        if (userVisibleHint) {
            loadData()
            needLoad = false
            WithData(Unit)
        } else {
            Otherwise
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        // All three flags must hold, so a hint that arrives before onActivityCreated does nothing,
        // and the load waits for onActivityCreated.
        if (isVisibleToUser && isViewCreated && needLoad) {
            loadData()
            isViewCreated = false
            WithData(Unit)
        } else {
            Otherwise
        }
    }

    abstract fun loadData()

    abstract fun initView()


}
