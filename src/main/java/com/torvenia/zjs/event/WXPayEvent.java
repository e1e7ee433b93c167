package com.torvenia.zjs.event;

/**
 * Immutable event wrapping a single int error code, readable through the field or the getter.
 */
public class WXPayEvent {
    public final int errCode;

    public WXPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
