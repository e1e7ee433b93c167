package com.torvenia.common.extentions

/**
 * 初始化的时候传入 false
 */
class WithData<out T>(val data: T): BooleanExt<T>(false)
