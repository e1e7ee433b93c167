/*
 * Turns tick `t` into `seconds - t`, so with 60 seconds tick 0 gives 60 and tick 60 gives 0.
 */
package com.torvenia.zjs.ui.activity

import io.reactivex.functions.Function

/**
 * 验证码倒计时
 *
 */
class VerifyCodeCountDownMapper(private val seconds: Int) : Function<Long, Long> {
    override fun apply(t: Long): Long {
        return remainingSeconds(t)
    }

    private fun remainingSeconds(elapsed: Long): Long {
        return seconds - elapsed
    }
}
