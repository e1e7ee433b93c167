/*
 * Serializable image record with its dynamicId, URL and seqNo.
 */
package com.torvenia.zjs.ugc.model.data.entity

import java.io.Serializable

data class DynamicImage(
    val dynamicId: Long,
    val id: Long,
    val imageUrl: String,
    val seqNo: Long
) : Serializable
