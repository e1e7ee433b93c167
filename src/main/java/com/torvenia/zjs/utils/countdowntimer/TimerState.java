package com.torvenia.zjs.utils.countdowntimer;

/**
 * @description: TimerState 状态
 */

public  enum TimerState {
    START,//开始
    PAUSE,//暂停
    FINISH;//完成
    TimerState(){
    }
}
