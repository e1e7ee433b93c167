/*
 * Base record with an id, title, content, image list and adopt_reason. NewsBaoliaoResp and
 * NewsHelpResp extend it with contact fields.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class NewsAroundResp {

    public String adopt_reason;
    public Long id;
    public List<NewsHelpImageList> image_list;
    public String title;
    public String content;

}
