package org.quaterel.lib.exview.app;

/**
 * 描    述：链接类型
 */
public enum LinkType {
    /**
     * 链接
     */
    LINK_TYPE,
    /**
     * @
     */
    MENTION_TYPE,
    /**
     * 自身
     */
    SELF;
}
