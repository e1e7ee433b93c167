/*
 * Contract for an account's home page: shows its account info or an empty state, follow outcomes,
 * and follow failures.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.MpInfo

interface INewsAccountHomeView : IBaseView {
    fun showAccountEmpty()
    fun showFollowResult(type: Int)
    fun showMpInfo(mpInfo: MpInfo)

    /** Following (or unfollowing) the account failed. */
    fun followFailed()
}
