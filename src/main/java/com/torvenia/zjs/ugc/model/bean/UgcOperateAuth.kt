package com.torvenia.zjs.ugc.model.bean

/**
 * ugc-操作权限
 */
data class UgcOperateAuth(val operateFlag: Int)
