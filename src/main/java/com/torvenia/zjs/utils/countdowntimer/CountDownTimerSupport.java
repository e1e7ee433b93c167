/*
 * Wraps Android's CountDownTimer to add pause and resume, tracking the phase in a TimerState
 * field. Pause cancels and drops the timer but keeps remainingTime, which only onTick updates;
 * resume builds a new timer from that remainder. Start creates a full-length timer through reset
 * when none exists, and both timer callbacks update the state and pass through to the optional
 * listener.
 */
package com.torvenia.zjs.utils.countdowntimer;

import android.os.CountDownTimer;

/**
 * @description:CountDownTimerSupport 实现类
 */
public class CountDownTimerSupport implements ITimerSupport {
    /**
     * 1000 * 60 = 60,000 ms, so one minute is counted down until setMillisInFuture is called.
     */
    public final long defaultMillisInFuture = 1000 * 60;
    public final long defaultCountdownInterval = 1000;

    //开始计时总时间
    public long millisInFuture = defaultMillisInFuture;
    //计时间隔
    public long countdownInterval = defaultCountdownInterval;
    //剩余时间
    public long remainingTime;
    public CountDownTimer timer;
    public TimerState state = TimerState.FINISH;
    public OnCountDownTimerListener listener;

    public void pause() {
        // The timer is nulled here, so start() after a pause goes through reset() and runs the
        // full millisInFuture again; only resume() continues from remainingTime.
        if (timer != null && state == TimerState.START) {
            timer.cancel();
            timer = null;
            state = TimerState.PAUSE;
        }
    }

    public void reset() {
        stop();
        // Leaves the state FINISH with a new timer that has not been started; start() then starts
        // it.
        timer = createCountDownTimer(millisInFuture, countdownInterval);
    }

    public void resume() {
        if (state == TimerState.PAUSE) {
            // Resumes from the remainder recorded by the most recent onTick.
            timer = createCountDownTimer(remainingTime, countdownInterval);
            timer.start();
            state = TimerState.START;
        }
    }

    public void start() {
        if (state != TimerState.START) {
            if (timer == null) {
                reset();
            }
            // The timer is non-null here, either kept from an earlier reset() or created just
            // above.
            timer.start();
            state = TimerState.START;
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        remainingTime = 0;
        state = TimerState.FINISH;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public TimerState getState() {
        return state;
    }

    /**
     * 是否运行中
     */
    public boolean isRunning() {
        return state == TimerState.START ? true : false;
    }

    /**
     * 创建 CountDownTimer
     */
    public CountDownTimer createCountDownTimer(long millisInFuture, long countdownInterval) {
        return new CountDownTimer(millisInFuture, countdownInterval) {
            @Override
            public void onFinish() {
                // The finished timer is kept, so a later start() restarts that same instance with
                // the duration it was built with, which may be a resumed remainder rather than
                // millisInFuture.
                state = TimerState.FINISH;
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                if (listener != null) {
                    listener.onTick(remainingTime);
                }
            }

        };
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }
}
