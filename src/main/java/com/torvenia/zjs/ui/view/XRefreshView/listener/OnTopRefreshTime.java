/*
 * A single query for whether a top refresh may run right now.
 */
package com.torvenia.zjs.ui.view.XRefreshView.listener;

public interface OnTopRefreshTime {
    boolean canRefreshNow();
}
