/*
 * Pairs a title with a tag; the no-argument constructor leaves both null.
 */
package com.torvenia.zjs.model;

public class SearchInfo {

    public String title;
    public String tag;

    public SearchInfo (){

    }

    public SearchInfo(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

}
