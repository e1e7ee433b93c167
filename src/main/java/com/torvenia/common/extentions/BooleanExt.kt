package com.torvenia.common.extentions

/**
 * Sealed, so every subclass, such as Otherwise, is known at compile time.
 */
sealed class BooleanExt<out T>(val value: Boolean)

/**
 * Runs block when the receiver is true and keeps its result; otherwise hands on to otherwise{}.
 */
@Suppress("UNCHECKED_CAST")
inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> = if (this) WithData(block()) else Otherwise as BooleanExt<T>

infix fun <T> Boolean.then(block: () -> T): BooleanExt<T> = yes(block)

fun <T> Boolean.isTrue(block: () -> T): BooleanExt<T> = yes(block)

fun <T> Boolean.whenTrue(block: () -> T): BooleanExt<T> = yes(block)

fun <T> Boolean.withBoolean(block: () -> T): BooleanExt<T> = yes(block)

fun <T> Boolean.with(block: () -> T): BooleanExt<T> = yes(block)

infix fun <T> Boolean.ifHasIt(block: () -> T): BooleanExt<T> = yes(block)

fun <T> Boolean.withData(block: () -> T): BooleanExt<T> = yes(block)

infix fun <T> Boolean.withData(data: T): BooleanExt<T> = if (this) WithData(data) else false.yes { data }

/**
 * The value of the true branch, or block's value when the receiver was false.
 */
@Suppress("UNCHECKED_CAST")
inline infix fun <T> BooleanExt<T>.otherwise(block: () -> T): T = when (this) {
    is Otherwise -> block()
    is WithData<*> -> this.data as T
}

infix fun <T> BooleanExt<T>.elsee(block: () -> T): T = otherwise(block)
