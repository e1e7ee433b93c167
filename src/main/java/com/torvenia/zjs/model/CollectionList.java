/*
 * One page of collected news items, plus the total page count.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class CollectionList {

    public List<CollectionNews> pageData;
    public int allPageNum;

}
