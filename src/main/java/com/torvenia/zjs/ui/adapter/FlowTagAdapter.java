/*
 * Base adapter for a flow layout of tags. A subclass builds each tag view in createView. The data
 * list gives the count and the items. notifyDataChanged forwards to the listener registered with
 * setOnDataChangedListener so the layout can redraw. A deprecated set of preselected positions
 * lives here too. The selection callbacks only log, and canSelect refuses every tag unless a
 * subclass overrides it.
 */
package com.torvenia.zjs.ui.adapter;

import android.util.Log;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FlowTagAdapter<T> {
    /**
     * notifyDataChanged calls this listener. It stays null until setOnDataChangedListener is
     * called, and notifications are dropped until then.
     */
    public OnDataChangedListener onDataChangedListener;

    @Deprecated
    public HashSet<Integer> selectedPositions = new HashSet<>();
    public List<T> dataList;

    public FlowTagAdapter(List<T> datas) {
        this.dataList = datas;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Builds the view for one tag; parent is the flow layout it will sit in.
     */
    public abstract View createView(FlowLayout parent, int position, T t);

    public void onItemUnselected(int position, View view) {
        Log.d("zhy", "unSelected " + position);
    }

    public void onItemSelected(int position, View view) {
        Log.d("zhy", "onSelected " + position);
    }

    /**
     * Returning false by default makes every tag unselectable unless a subclass overrides this.
     */
    public boolean canSelect(int position, T t) {
        return false;
    }

    @Deprecated
    public void selectPositions(int... positions) {
        // Duplicate positions collapse into one entry, so selectPositions(2, 2, 5) selects two
        // tags.
        Set<Integer> set = new HashSet<>();
        for (int pos : positions) {
            set.add(pos);
        }
        setSelectedPositions(set);
    }

    @Deprecated
    public void setSelectedPositions(Set<Integer> positions) {
        // Replaces the whole selection rather than adding to it, and a null set just clears it.
        // The listener is notified either way.
        selectedPositions.clear();
        if (positions != null) {
            selectedPositions.addAll(positions);
        }

        notifyDataChanged();
    }

    @Deprecated
    public HashSet<Integer> getSelectedPositions() {
        // Returns the live set, not a copy. Edits through it change the selection without
        // notifying the listener.
        return selectedPositions;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public int getCount() {
        // A null list counts as empty. getItem expects a position below this count.
        return dataList == null ? 0 : dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }
}
