package com.torvenia.common.extentions

/**
 * Sealed, so every subclass, such as Otherwise, is known at compile time.
 */
sealed class BooleanExt<out T>(val value: Boolean)
