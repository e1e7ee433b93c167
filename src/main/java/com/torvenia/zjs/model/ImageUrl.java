/*
 * Wraps a single image URL string.
 */
package com.torvenia.zjs.model;

public class ImageUrl {

    public String url;

}
