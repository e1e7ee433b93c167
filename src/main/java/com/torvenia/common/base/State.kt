/*
 * Lists the three phases a NetworkState can report: running, success and failed.
 */
package com.torvenia.common.base

enum class State {
    RUNNING,
    SUCCESS,
    FAILED
}
