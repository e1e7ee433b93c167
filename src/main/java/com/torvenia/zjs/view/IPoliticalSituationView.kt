/*
 * Leader page contract: shows a nullable list of leaders, a nullable background URL, or a load
 * error.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.LeaderVoList

interface IPoliticalSituationView : IBaseView{
    fun showLeaders(leaderInfos: List<LeaderVoList>?)
    fun showLoadError()
    fun showBackground(url: String?)
}
