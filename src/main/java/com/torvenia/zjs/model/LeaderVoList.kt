/*
 * Holds one leader's id, optional portrait URL, name, introduction and related
 * PoliticalSituationNews items.
 */
package com.torvenia.zjs.model

data class LeaderVoList(val politicalSituationLeaderId: Long,
                        val headPortraitUrl: String?,
                        val leaderName: String,
                        val introduction: String,
                        val leaderNewsVoList: List<PoliticalSituationNews>)
