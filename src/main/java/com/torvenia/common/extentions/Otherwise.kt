/*
 * Singleton for the false branch of BooleanExt; otherwise() answers it with its block.
 */
package com.torvenia.common.extentions

object Otherwise : BooleanExt<Any>(true)
