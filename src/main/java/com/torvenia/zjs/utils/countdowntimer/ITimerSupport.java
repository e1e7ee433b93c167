/*
 * Empty interface that CountDownTimerSupport implements; it declares no methods.
 */
package com.torvenia.zjs.utils.countdowntimer;

public interface ITimerSupport {
}
