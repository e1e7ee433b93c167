/*
 * Keeps its tabs in step with a ViewPager through three hooks. The page listener feeds
 * scrollPosition and scrollOffset, which dispatchDraw uses for the indicator and scrollToTab for
 * the scroll. The adapter listener and the data observer call populate, which throws away and
 * rebuilds every tab view. select is the one place that changes the selected tab, the views'
 * selected state and the listener callbacks; taps and page changes both end there.
 */
package com.torvenia.zjs.ui.view.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvenia.zjs.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * A row of tabs tied to a ViewPager: one tab per page, titled with the page's title, an indicator
 * under the selected tab that follows the pager's scroll, and the selected tab scrolled to the
 * middle. Tapping a tab turns to its page. The row scrolls itself, or, when it sits in another
 * scroll view (horizontalScrollView), scrolls that one to where calculateScrollXForTab says.
 */
public class XTabLayout extends HorizontalScrollView implements SkinCompatSupportable {

    /** Where to scroll horizontalScrollView while the pager moves from selectedChild to nextTabView. */
    public interface ICalculateScrollXForTab {
        /**
         * positionOffset runs from 0 to 1 as the pager moves on; nextTabView is null for the last
         * tab. The result is passed to scrollTo as x with y 0.
         */
        int calculateScrollX(View selectedChild, View nextTabView, float positionOffset);
    }

    /**
     * Called from select, which gives each listener onTabUnselected before onTabSelected, and from
     * a tap on the tab already selected, which gives onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * populate makes new Tab objects each time, so a Tab kept from before holds a view no longer
     * in the strip.
     */
    public static class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        /** Shows custom over the title, which keeps the tab's size, state and click. */
        public Tab setCustomView(View custom) {
            // The box takes the title's index in the strip, so getChildAt(position) in scrollToTab
            // and dispatchDraw measures the box. The title stays INVISIBLE rather than GONE, so it
            // still sizes the box, and a tap on the box reaches onTabClicked through the title's
            // listener.
            ViewGroup strip = (ViewGroup) view.getParent();
            int index = strip.indexOfChild(view);
            strip.removeView(view);
            FrameLayout box = new FrameLayout(view.getContext());
            view.setVisibility(View.INVISIBLE);
            box.addView(view);
            box.addView(custom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            box.setOnClickListener(v -> view.performClick());
            strip.addView(box, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return this;
        }
    }

    /**
     * scrollToTab uses these two only when both are set; then it scrolls horizontalScrollView
     * instead of this view.
     */
    public ICalculateScrollXForTab calculateScrollXForTab;
    public HorizontalScrollView horizontalScrollView;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2 dp in pixels, e.g. 6 px at density 3.
     */
    private final int indicatorHeight;
    private float indicatorWidthRatio = 1f;
    private ColorStateList textColors;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * -1 means no tab. populate resets it, so its first select is never skipped as a repeat.
     */
    private int selected = -1;
    /**
     * The tab the indicator starts from and the fraction of the way to the next tab. Pager scrolls
     * set both, and select resets them.
     */
    private int scrollPosition;
    private float scrollOffset;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change in the adapter rebuilds all tabs, and with them the selection.
            populate();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToTab(position, positionOffset);
            // Redraws the indicator at its new place.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (p, oldAdapter, newAdapter) -> setAdapter(newAdapter);

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // The strip is the one child of this scroll view; fillViewport stretches it to at least
        // the view's width.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Sets the colours before any tab exists, so populate gives every tab its text colours.
        applySkin();
    }

    /** The indicator's width as a share of its tab's width, e.g. 0.67f for two thirds. */
    public void setTabIndicatorWidth(float ratio) {
        indicatorWidthRatio = ratio;
        invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        // The selected state is listed first because the empty set matches every state and must be
        // the fallback.
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            tab.view.setTextColor(textColors);
        }
    }

    public void addCustomTabListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public int getTabTextColor() {
        // The default colour is the one for the empty state set, here normalColor.
        return textColors == null ? 0 : textColors.getDefaultColor();
    }

    public int getTabSelectedTextColor() {
        // SELECTED_STATE_SET matches the first entry, so this is selectedColor.
        return textColors == null ? 0 : textColors.getColorForState(SELECTED_STATE_SET, textColors.getDefaultColor());
    }

    public Tab getTabAt(int index) {
        // Gives null for -1, which select relies on at the first selection.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** The tabs follow pager's pages (and the pages of any adapter it gets later) from now on. */
    public void setupWithViewPager(ViewPager pager) {
        // Unhooks the old pager so its scrolls and adapter changes stop moving these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        // Builds the tabs at once from the pager's current adapter.
        setAdapter(pager.getAdapter());
    }

    private void setAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populate();
    }

    private void populate() {
        // Starts from scratch and clears the selection, so the select below always takes effect.
        strip.removeAllViews();
        tabs.clear();
        selected = -1;
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setText(pagerAdapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (textColors != null) {
                view.setTextColor(textColors);
            }
            Tab tab = new Tab(i, view);
            view.setOnClickListener(v -> onTabClicked(tab));
            tabs.add(tab);
            strip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            // An index out of range is ignored by select.
            select(viewPager == null ? 0 : viewPager.getCurrentItem());
        }
    }

    private void onTabClicked(Tab tab) {
        if (tab.position == selected) {
            // Iterates over a copy, so a listener may add listeners while being called.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
        } else if (viewPager != null) {
            // Turning the page also reaches select through onPageSelected; whichever call comes
            // second returns early because position already equals selected.
            viewPager.setCurrentItem(tab.position);
            select(tab.position);
        } else {
            select(tab.position);
        }
    }

    private void select(int position) {
        if (position == selected || position < 0 || position >= tabs.size()) {
            return;
        }
        Tab previous = getTabAt(selected);
        selected = position;
        // The indicator moves straight to the chosen tab with no offset.
        scrollPosition = position;
        scrollOffset = 0;
        for (Tab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tabs.get(position));
        }
        // Posted so it runs after layout; tabs that populate has just added have no widths yet.
        post(() -> scrollToTab(position, 0f));
        invalidate();
    }

    private void scrollToTab(int position, float positionOffset) {
        // getChildAt gives null out of range, so a missing tab stops here and a missing next one
        // counts as width 0.
        View selectedChild = strip.getChildAt(position);
        View nextChild = strip.getChildAt(position + 1);
        if (selectedChild == null) {
            return;
        }
        if (horizontalScrollView != null && calculateScrollXForTab != null) {
            horizontalScrollView.scrollTo(calculateScrollXForTab.calculateScrollX(selectedChild, nextChild, positionOffset), 0);
            return;
        }
        int nextWidth = nextChild == null ? 0 : nextChild.getWidth();
        // Keeps the point between the two tabs in the middle of the view. Left 300, width 100,
        // next width 120, offset 0.5, view width 400: 300 + 55 + 50 − 200 = 205. At offset 0 the
        // tab's centre is in the middle; at 1 the next tab's is. scrollTo clamps values outside
        // the scroll range.
        int x = selectedChild.getLeft() + (int) ((selectedChild.getWidth() + nextWidth) * positionOffset * 0.5f)
                + selectedChild.getWidth() / 2 - getWidth() / 2;
        scrollTo(x, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the indicator lies over the tabs.
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(scrollPosition + 1);
        // Both edges slide toward the next tab's edges by the pager's offset, so the width changes
        // smoothly between tabs of different widths.
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // Width 150 and ratio 0.67 give an inset of 24.75 on each side, an indicator about 100.5
        // wide.
        float inset = (right - left) * (1 - indicatorWidthRatio) / 2;
        // The bottom indicatorHeight pixels of this view.
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }

    /** The skin's colours: the indicator's, and the tabs' text, selected and not. */
    @Override
    public void applySkin() {
        Context context = getContext();
        setSelectedTabIndicatorColor(SkinCompatResources.getColor(context, R.color.home_xtab_indicator_color));
        // setTabTextColors also recolours the tabs already shown, so a new skin reaches them
        // without a rebuild.
        setTabTextColors(SkinCompatResources.getColor(context, R.color.home_xtab),
                SkinCompatResources.getColor(context, R.color.home_xtab_selected));
    }
}
