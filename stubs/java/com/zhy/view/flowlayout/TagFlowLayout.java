// Stand-in for FlowLayout (com.zhy.view.flowlayout), not served by the registry: a FlowLayout filled from a
// TagAdapter. Each tag sits in a checkable frame whose state the tag view shares, so state_checked selectors
// work; a click reports to OnTagClickListener and toggles the tag's selection within setMaxSelectCount
// (-1: any number, 0: none; with 1 a new choice replaces the old one).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        // The attributes are not read here, so a max_select set in XML has no effect; the
        // library's TagFlowLayout reads it as the starting limit, with -1 by default.
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        // The new limit is only stored; the library also clears the current selection when more
        // tags are already selected than the new count allows.
        maxSelectCount = count;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView frame = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            LayoutParams given = tag.getLayoutParams();
            // A tag view without margin params gets a frame with zero margins here; the library
            // gives such a frame a 5dp margin on each side.
            MarginLayoutParams frameParams = given instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) given) : new MarginLayoutParams(0, 0);
            frameParams.width = LayoutParams.WRAP_CONTENT;
            frameParams.height = LayoutParams.WRAP_CONTENT;
            frame.setLayoutParams(frameParams);
            tag.setLayoutParams(new FrameLayout.LayoutParams(given != null ? given.width : LayoutParams.WRAP_CONTENT,
                    given != null ? given.height : LayoutParams.WRAP_CONTENT));
            frame.addView(tag);
            addView(frame);
            if (adapter.getPreCheckedList().contains(i)) {
                frame.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            frame.setOnClickListener(v -> {
                toggle(frame, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(tag, position, this);
            });
        }
    }

    private void toggle(TagView frame, int position) {
        if (frame.isChecked()) {
            frame.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int old = selected.iterator().next();
            ((TagView) getChildAt(old)).setChecked(false);
            selected.clear();
            frame.setChecked(true);
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            frame.setChecked(true);
            selected.add(position);
        }
    }

    private static final class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked == checked) return;
            this.checked = checked;
            setSelected(checked);
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED);
            return state;
        }
    }
}
