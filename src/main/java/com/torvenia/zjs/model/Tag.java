/*
 * Holds one tag_name string as a public field, with no behavior.
 */
package com.torvenia.zjs.model;

public class Tag {
    public String tag_name;
}
