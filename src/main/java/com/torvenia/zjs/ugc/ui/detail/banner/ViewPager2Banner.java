/*
 * Wraps a ViewPager2 in a FrameLayout and forwards orientation, adapter, page transformer and item
 * decorations to it; getViewPager2 gives direct access for anything else.
 */
package com.torvenia.zjs.ugc.ui.detail.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The image banner of a post: a ViewPager2 filling the view, paged by its adapter, with item
 * decorations (the dot indicator) drawn over its pages.
 */
public class ViewPager2Banner extends FrameLayout {

    private final ViewPager2 viewPager2;

    public ViewPager2Banner(Context context) {
        // Banners built in code go through the same constructor with null attributes, so both
        // paths create the pager.
        this(context, null);
    }

    public ViewPager2Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        // The pager is created and added here, so it exists before any setter is called and fills
        // the frame.
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public int getOrientation() {
        return viewPager2.getOrientation();
    }

    public void setOrientation(int orientation) {
        viewPager2.setOrientation(orientation);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager2.setAdapter(adapter);
    }

    public void setPageTransformer(ViewPager2.PageTransformer transformer) {
        viewPager2.setPageTransformer(transformer);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        viewPager2.addItemDecoration(decoration);
    }
}
