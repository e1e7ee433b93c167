/*
 * Serializable topic label that may hold related topics of its own type.
 */
package com.torvenia.zjs.ugc.model.bean

import java.io.Serializable

data class UgcTopic(
        val hotFlag: Int,
        val labelId: String,
        val labelName: String,
        val relatedLabelsList: List<UgcTopic>?
) : Serializable
