/*
 * Callback receiving the adapter position and view of a long-pressed item.
 */
package com.torvenia.common.base;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(int adapterPosition, View itemView);
}
