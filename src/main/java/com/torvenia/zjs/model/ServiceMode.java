/*
 * Groups lists of Carousel, CharacteristicChannel and Welfare entries as plain public fields.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class ServiceMode {
    public List<Carousel> slide_list;
    public List<CharacteristicChannel> mp_list;
    public List<Welfare> welfare_list;
}
