/*
 * Only sets activity_hot_24_hour as the content view. Everything shown comes from that layout and
 * the base class.
 */
package com.torvenia.zjs.ui.activity

import android.os.Bundle
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.zjs.R

/**
 * 24小时：新闻列表里标为24小时发布的条目（is_24h_news == 1）打开的页面。
 */
class Hot24HourActivity : BaseSlideBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_24_hour)
    }
}
