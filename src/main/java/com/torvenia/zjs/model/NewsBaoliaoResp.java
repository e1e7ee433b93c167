/*
 * Adds informants_type, informants_name and informants_mobile to the NewsAroundResp fields.
 */
package com.torvenia.zjs.model;

public class NewsBaoliaoResp extends NewsAroundResp {

    public Integer informants_type;// 爆料方式
    public String informants_name;
    public String informants_mobile;


}
