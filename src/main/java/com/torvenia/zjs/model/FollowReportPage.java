/*
 * One page of follow-up report news items, with the total page count.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class FollowReportPage {

    public List<News> pageData;
    public int allPageNum;

}
