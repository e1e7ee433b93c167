/*
 * Detail of one mp_ account, set entirely through the constructor: id and name, mp_concern_count,
 * is_concern, an introduction, a portrait URL and is_show_person. It implements Serializable, and
 * every field is a String or an int, so instances serialize as they are.
 */
package com.torvenia.zjs.model;

import java.io.Serializable;

public class MPDetail implements Serializable {

    public String mp_id;
    public String mp_name;
    public int mp_concern_count;
    public int is_concern;
    public String mp_introduction;
    public String portrait_url;
    public int is_show_person;

    public MPDetail(String mp_id, String mp_name, int mp_concern_count, int is_concern, String mp_introduction, String portrait_url, int is_show_person) {
        this.mp_id = mp_id;
        this.mp_name = mp_name;
        this.mp_concern_count = mp_concern_count;
        this.is_concern = is_concern;
        this.mp_introduction = mp_introduction;
        this.portrait_url = portrait_url;
        this.is_show_person = is_show_person;
    }
}
