/*
 * On first creation only, this puts an EPaperMainFragment straight into android.R.id.content
 * without a layout of its own. After recreation, the restored fragment is kept.
 */
package com.torvenia.zjs.ui.activity

import android.os.Bundle
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.zjs.ui.fragment.EPaperMainFragment

/** The e-paper screen: the e-paper page on its own. */
class EPaperActivity : BaseSlideBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, EPaperMainFragment.newInstance()).commit()
        }
    }
}
