/*
 * Callback receiving the adapter position and view of a clicked item.
 */
package com.torvenia.common.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int adapterPosition, View itemView);
}
