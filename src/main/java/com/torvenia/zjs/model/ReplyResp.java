/*
 * Wraps a single reply_id string, with no methods or other state.
 */
package com.torvenia.zjs.model;

public class ReplyResp {
    public String reply_id;
}
