package com.torvenia.zjs.model

/**
 * Des:动态主题model
 */
data class HomeTheme(
    val ZT1: String?,
    var ZT2: String?,
    val ZT3: String?,
    val ZT4: String?,
    val ZT5: String?,
    val ZT6: String?,
    val ZT7: String?,
    val ZT8: String?,
    val ZT9: String?,
    val ZT10: String?,
    val ZT11: String?,
    val ZT12: String?,
    val ZT13: String?,
    val ZT14: String?,
    val ZT15: String?,
    val ZT16: String?,
    val ZT17: String?
)
