package com.torvenia.zjs.model;

/**
 * The envelope of every response of the app's server: code 1 is success (ConstanceValue.typeOne),
 * msg the message to show, data the payload.
 */
public class ResultResponse<T> {
    public int code;
    public String msg;
    public T data;

    public ResultResponse() {
    }

    public ResultResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
