package com.torvenia.common

import com.torvenia.common.utils.BaseApp

/** The shared library's tests run under this Application: BaseApp with no one logged in. */
class CommonTestApp : BaseApp() {
    override fun getAppName() = "test"
    override fun getLoginUserId(): String? = null
    override fun onLogout() {}
}
