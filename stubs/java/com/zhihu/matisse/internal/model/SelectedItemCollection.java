// Stand-in for Matisse (com.zhihu.matisse.internal.model), not served by the registry: the items checked in a
// picker, in the order they were checked, at most SelectionSpec.maxSelectable of them.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 0x1;
    public static final int COLLECTION_VIDEO = 0x1 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    /** checkedNumOf of an item that is not checked. */
    public static final int CHECK_NUM_UNCHECKED = Integer.MIN_VALUE;

    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    /**
     * The context is ignored here, while Matisse keeps it for path lookup and filter checks.
     */
    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) return;
        List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        items = new LinkedHashSet<>(saved == null ? new ArrayList<>() : saved);
        collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        // A null list is taken as empty here, while Matisse reads the list's size directly, so
        // null throws there.
        this.items = new LinkedHashSet<>(items == null ? new ArrayList<>() : items);
        this.collectionType = items == null || items.isEmpty() ? COLLECTION_UNDEFINED : collectionType;
    }

    public boolean add(Item item) {
        boolean added = items.add(item);
        if (added) collectionType |= item.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = items.remove(item);
        if (removed) {
            collectionType = COLLECTION_UNDEFINED;
            for (Item left : items) collectionType |= left.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
        }
        return removed;
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    /** The files of the checked items. */
    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) paths.add(item.path);
        return paths;
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public boolean maxSelectableReached() {
        return items.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    /** Why this item cannot be checked now, or null when it can. */
    public String isAcceptable(Item item) {
        // Only the count limit is checked, and the result is a message string; Matisse returns an
        // IncapableCause and also rejects type conflicts and items that its filters refuse.
        if (maxSelectableReached()) {
            return "最多只能选择 " + SelectionSpec.getInstance().maxSelectable + " 个文件";
        }
        return null;
    }

    public int count() {
        return items.size();
    }

    /** 1 for the item checked first, 2 for the next...; CHECK_NUM_UNCHECKED when not checked. */
    public int checkedNumOf(Item item) {
        int number = 1;
        for (Item checked : items) {
            if (checked.equals(item)) return number;
            number++;
        }
        return CHECK_NUM_UNCHECKED;
    }
}
