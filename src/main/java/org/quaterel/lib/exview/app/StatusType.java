package org.quaterel.lib.exview.app;

/**
 * 描    述：状态类型
 */
public enum StatusType {
    /**
     * 展开状态
     */
    STATUS_EXPAND,
    /**
     * 收缩状态
     */
    STATUS_CONTRACT;
}
