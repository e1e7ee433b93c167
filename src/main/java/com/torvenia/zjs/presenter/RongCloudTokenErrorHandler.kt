/*
 * Wraps an onFailure callback as an error handler that ignores the throwable.
 */
package com.torvenia.zjs.presenter

fun handleTokenError(onFailure: () -> Unit) = { it: Throwable -> onFailure.invoke() }
