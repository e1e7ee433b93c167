package com.torvenia.zjs.utils.countdowntimer;

/**
 * @description:OnCountDownTimerListener  倒计时回调监听
 */

public interface OnCountDownTimerListener {

    /**
     * 完成
     */
    void onFinish();

    /**
     * 进行中
     */
    void onTick(long millisUntilFinished);
}
