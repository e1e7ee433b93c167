/*
 * A single query for whether bottom load-more may run right now.
 */
package com.torvenia.zjs.ui.view.XRefreshView.listener;

public interface OnBottomLoadMoreTime {
    boolean canLoadMoreNow();
}
