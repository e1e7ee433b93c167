/*
 * Wraps either a section header or one News row for a sectioned list adapter. Only the header
 * constructor sets index, so News rows keep -1.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SubjectSection extends SectionEntity<News> {

    public int index = -1;

    public SubjectSection(boolean isHeader, String header,int index) {
        super(isHeader, header);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public SubjectSection(News news) {
        super(news);
    }



}
