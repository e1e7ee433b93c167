/*
 * Channels grouped into three lists: department, area and city.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class GovChannelList {

    public List<GovChannel> department;
    public List<GovChannel> area;
    public List<GovChannel> city;

}
