/*
 * Response that carries only an integer type code.
 */
package com.torvenia.zjs.model;

public class BaseNewsResp {

    public int type;

}
