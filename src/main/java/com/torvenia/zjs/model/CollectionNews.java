/*
 * A News item with an extra isSelected flag, which starts false.
 */
package com.torvenia.zjs.model;

public class CollectionNews extends News {

    public boolean isSelected = false;


}
