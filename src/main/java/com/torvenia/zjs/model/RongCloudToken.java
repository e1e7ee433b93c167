/*
 * Holds a single token string with no methods; callers read the field directly.
 */
package com.torvenia.zjs.model;

public class RongCloudToken {

    /**
     * "rongCloud_token": 融云的token
     */
    public String rongCloud_token;
}
