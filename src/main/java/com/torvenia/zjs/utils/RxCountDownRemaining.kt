/*
 * Maps an interval tick to seconds left as startValue minus the tick; for example, start 5 at tick
 * 2 gives 3.
 */
package com.torvenia.zjs.utils

import io.reactivex.functions.Function

class RxCountDownRemaining(private val startValue: Int) : Function<Long, Int> {
    private fun remaining(elapsed: Long): Int {
        return startValue - elapsed.toInt()
    }

    override fun apply(t: Long): Int {
        return remaining(t)
    }

}
