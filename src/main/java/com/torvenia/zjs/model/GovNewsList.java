/*
 * Has exactly the fields of NewsList and adds none of its own.
 */
package com.torvenia.zjs.model;

public class GovNewsList extends NewsList {
}
