/*
 * Adds help_name, help_mobile and help_type to the NewsAroundResp fields.
 */
package com.torvenia.zjs.model;

public class NewsHelpResp extends NewsAroundResp {
    public String help_name;
    public String help_mobile;
    public Integer help_type;//请求类型

}
