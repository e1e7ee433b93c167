/*
 * Shows a looping card carousel on a BannerViewPager. Callers set images, titles, VR icons, a
 * loader and a style through chained setters, then call start(). start() sets up the indicators,
 * builds the pages, attaches the adapter and begins auto-play. The page list holds realCount + 2
 * views: a copy of the last image at index 0 and a copy of the first at realCount + 1. Swiping
 * past either end therefore lands on a copy, which onPageScrollStateChanged swaps for the real
 * page without animation. A WeakHandler reposts autoPlayRunnable every delay ms, and a touch
 * pauses it and stops an XRefreshView parent from intercepting. Positions passed to listeners are
 * turned into 0-based image indexes by toRealPosition.
 */
package com.torvenia.zjs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.banner.BannerScroller;
import com.banner.WeakHandler;
import com.banner.listener.OnBannerListener;
import com.banner.loader.ImageLoaderInterface;
import com.banner.view.BannerViewPager;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView;
import com.torvenia.zjs.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description Banner 卡片
 */
public class CardBannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    public final Context context;

    //the views of banner
    public BannerViewPager viewPager;
    /**
     * Holds the dots for styles 1 and 4; style 5 puts them in indicatorInside instead.
     */
    public LinearLayout circleIndicator;
    public LinearLayout indicatorInside;//圆点指示器显示在banner里面
    public TextView titleText; //标题view
    public LinearLayout titleView;
    public TextView numIndicator;//数字指示器
    public TextView numIndicatorInside;//数字指示器在banner里面
    public ImageView defaultImage;//默认的背景图（图片数据为空时显示）

    //vp的适配器
    public BannerPagerAdapter pagerAdapter;
    //指示器图片
    public final List<ImageView> indicators;
    //标题
    public List<String> titles;
    //图片控件
    public final List<View> views;
    //加载图片的控制器
    public ImageLoaderInterface imageLoader;
    //banner点击回调
    public OnBannerListener bannerListener;
    /**
     * Gets scroll and selection callbacks with positions already mapped to 0-based image indexes;
     * the scroll state is passed on unchanged.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    //图片来源
    public List<?> images;

    /**
     * One resource id per image; an entry of -1 hides the icon on that page.
     */
    public List<Integer> vrIcons; //每页的vr 图标

    public int indicatorWidth;
    public int indicatorHeight;
    //1 圆点, 2 数字, 3 数字+标题, 4 圆点+标题, 5 圆点+标题(指示器在banner里面)
    public int indicatorStyle = 1;
    public int delay = 2000;
    /**
     * Scroll animation time in ms, given to the BannerScroller only in initViewPagerScroll, which
     * runs during construction.
     */
    public int duration = 800;
    /**
     * A value of -1 in these title fields means "not set", and setTitle then leaves that part of
     * the layout as it is.
     */
    public int titleHeight = -1;
    public int titleBackgroundColor = -1;
    public int titleColor = -1;
    public int titleSize = -1;
    public int indicatorMargin = MARGIN_5;


    public int gravity = -1;
    /**
     * Default size for indicator dots: a 1080 px wide screen gives 1080 / 80 = 13 px.
     */
    public final int defaultMargin;
    public int marginBottom;
    public int marginHorizontal;

    /**
     * Codes 0 to 7 map to ImageView scale types in setScaleType; the default 1 is CENTER_CROP.
     */
    public int scaleType = 1;
    /**
     * Adapter position of the dot that was last focused; 1 maps to dot 0, which matches the first
     * page shown.
     */
    public int lastPosition = 1;
    //default image resource
    public int placeholderRes;
    public int indicatorFocusRes = R.drawable.gray_radius;
    public int indicatorNormalRes = R.drawable.white_radius;
    public boolean isAutoPlay = true;
    public boolean isScrollable = true;
    /**
     * Adapter position from 0 to realCount + 1, counting the two copies, and written by
     * onPageSelected.
     */
    public int currentPosition;
    /**
     * Number of real images; the adapter holds two more pages than this.
     */
    public int realCount = 0;
    public int layoutRes = R.layout.layout_card_banner;

    public final DisplayMetrics displayMetrics;

    public final WeakHandler handler = new WeakHandler();

    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With one image or none, or with auto-play off, the runnable returns without
            // reposting, which ends the loop.
            if (realCount > 1 && isAutoPlay) {
                // Advances through adapter positions in a cycle. With realCount 3 the steps run
                // 1→2→3→4 and then 4 % 4 + 1 = 1.
                currentPosition = currentPosition % (realCount + 1) + 1;
                if (currentPosition == 1) {
                    // Position 1 shows the same image as the copy at realCount + 1, so the jump is
                    // made without animation. Reposting at once lets the next animated step follow
                    // with no extra pause.
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, delay);
                }
            }
        }
    };

    public CardBannerView(Context context) {
        this(context, null);
    }

    public CardBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        images = new ArrayList<>();
        views = new ArrayList<>();
        indicators = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        // A 1080 px wide screen gives a default margin of 1080 / 80 = 13 px.
        defaultMargin = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    //get the attribute of the banner
    public final void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs, every field read below keeps its initial value; indicatorWidth,
        // indicatorHeight, marginBottom and placeholderRes stay 0.
        if (null == attrs) {
            return;
        }
        // The indexes below are positions in the library's Banner styleable array, so they must
        // follow that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.banner.R.styleable.Banner);

        indicatorWidth = typedArray.getDimensionPixelSize(30, defaultMargin);
        indicatorHeight = typedArray.getDimensionPixelSize(28, defaultMargin);
        indicatorMargin = typedArray.getDimensionPixelSize(29, MARGIN_5);
        indicatorFocusRes = typedArray.getResourceId(26, R.drawable.gray_radius);
        indicatorNormalRes = typedArray.getResourceId(27, R.drawable.white_radius);
        scaleType = typedArray.getInt(25, scaleType);
        delay = typedArray.getInt(24, 2000);
        duration = typedArray.getInt(33, 800);
        isAutoPlay = typedArray.getBoolean(31, true);
        titleBackgroundColor = typedArray.getColor(34, -1);
        titleHeight = typedArray.getDimensionPixelSize(35, -1);
        titleColor = typedArray.getColor(36, -1);
        titleSize = typedArray.getDimensionPixelSize(37, -1);
        layoutRes = typedArray.getResourceId(16, layoutRes);
        placeholderRes = typedArray.getResourceId(1, R.drawable.no_banner);
        marginHorizontal = typedArray.getDimensionPixelSize(32, 0);
        // Fixed at 20 dp rather than read from the attributes; setTitle uses it only when a title
        // height is set.
        marginBottom = (int) DensityUtils.dpToPx(20.0F);
        typedArray.recycle();
    }

    public final void initView(Context context, AttributeSet attrs) {
        views.clear();
        // Must run before inflation, because placeholderRes is applied and duration is given to
        // the scroller below.
        readAttributes(context, attrs);
        // Inflating with attachToRoot true adds the layout to this FrameLayout, so the lookups
        // below search the whole banner.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true);
        defaultImage = view.findViewById(R.id.bannerDefaultImage);
        viewPager = view.findViewById(R.id.bannerViewPager);
        // A 20 px gap between neighbouring cards.
        viewPager.setPageMargin(20);
        titleView = view.findViewById(R.id.titleView);
        circleIndicator = view.findViewById(R.id.circleIndicator);
        indicatorInside = view.findViewById(R.id.indicatorInside);
        titleText = view.findViewById(R.id.bannerTitle);
        numIndicator = view.findViewById(R.id.numIndicator);
        numIndicatorInside = view.findViewById(R.id.numIndicatorInside);

        defaultImage.setImageResource(placeholderRes);
        // Needs viewPager to be found first, since its scroller field is replaced.
        initViewPagerScroll();

    }

    //change the images
    public CardBannerView setImages(List<?> imageList) {
        this.images = imageList;
        // The list must not be null, because its size is read here; set this before start(), since
        // every page and indicator count depends on realCount.
        this.realCount = imageList.size();
        return this;
    }

    public CardBannerView setVrIcons(List<Integer> akList) {
        this.vrIcons = akList;
        return this;
    }


    //init the image views and indicators
    private void setImageList(List<?> imagesUrl) {
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            defaultImage.setVisibility(VISIBLE);
            Log.e(logTag, "The image data set is empty.");
            return;
        }

        defaultImage.setVisibility(GONE);
        initImages();
        for (int i = 0; i <= realCount + 1; i++) {
            View imageView = null;
            if (imageLoader != null)
                imageView = imageLoader.createImageView(context);
            if (imageView == null)
                imageView = new ImageView(context);
            setScaleType(imageView);

            Object url = null;
            if (i == 0)
                url = imagesUrl.get(realCount - 1);
            else if (i == realCount + 1)
                url = imagesUrl.get(0);
            else
                url = imagesUrl.get(i - 1);
            views.add(imageView);

            if (imageLoader != null) {
                imageLoader.displayImage(context, url, imageView);
            } else {
                Log.e(logTag, "Please set images loader.");
            }
        }

    }

    //set scaleType of image
    private void setScaleType(View imageView) {
        // Views that are not ImageViews, and codes outside 0 to 7, are left unchanged.
        if (imageView instanceof ImageView) {
            ImageView view = ((ImageView) imageView);
            switch (scaleType) {
                case 0:
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    view.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    view.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
            }
        }
    }

    public CardBannerView setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }


    public final void initViewPagerScroll() {
        try {
            Field mField;
            // Reflection replaces ViewPager's private mScroller so the page animation uses
            // duration. Any failure is logged and the pager keeps its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(duration);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * Stays null if the reflection above failed.
     */
    public BannerScroller scroller;

    public CardBannerView setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public CardBannerView setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public CardBannerView setBannerStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public CardBannerView setOffscreenPageLimit(int limit) {
        if (viewPager != null)
            viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending step, so repeated calls do not speed up
        // auto-play.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, delay);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    public CardBannerView setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only applies while auto-play is on; otherwise the parent's interception is never changed
        // here either.
        if (isAutoPlay) {
            int action = ev.getAction();
            // On release the timer restarts and the parent may intercept again. On press, play
            // pauses and the refresh parent is kept from taking the horizontal drag.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
                if (scrollParent != null) {
                    scrollParent.disallowInterceptTouchEvent(false);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
                if (scrollParent != null) {
                    scrollParent.disallowInterceptTouchEvent(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        // 0 and 1 are ViewPager's idle and dragging states; settling (2) does nothing. With
        // realCount 3, coming to rest on 4 jumps to 1, and on 0 jumps to 3.
        switch (state) {
            case 0://no scroll
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(realCount, false);
                } else if (currentPosition == realCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case 1://start scroll
                // A drag that starts on a copy is moved to the matching real page first, so there
                // is a neighbour page on both sides.
                if (currentPosition == realCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(realCount, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            // Maps the adapter position with toRealPosition, so the copies report the index of the
            // image they copy.
            pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(toRealPosition(position));
        }

        if (indicatorStyle == 1 || indicatorStyle == 4 || indicatorStyle == 5) {
            // Maps adapter positions to dot indexes. With realCount 3, position 0 gives (−1 + 3) %
            // 3 = 2 and position 4 gives 3 % 3 = 0.
            int index = (position - 1 + realCount) % realCount;
            indicators.get((lastPosition - 1 + realCount) % realCount).setImageResource(indicatorNormalRes);
            indicators.get(index).setImageResource(indicatorFocusRes);
            lastPosition = position;
        }
        //取viewpager item (position-1) 通过images.get,title.get
        position = position == 0 ? realCount : position;
        // Together with the line above, this turns copies into 1-based image numbers: 0 becomes
        // realCount and realCount + 1 becomes 1. The result drives the "n/N" text and
        // titles.get(position - 1).
        if (position > realCount) position = 1;
        switch (indicatorStyle) {
            case 1:
                break;
            case 2:
                numIndicator.setText(position + "/" + realCount);
                break;

            case 3:
                numIndicatorInside.setText(position + "/" + realCount);
                // titles must hold realCount entries; setTitle checks this for styles 3 to 5 when
                // start() runs.
                titleText.setText(titles.get(position - 1));
                break;
            case 4:
                titleText.setText(titles.get(position - 1));
                break;
            case 5:
                titleText.setText(titles.get(position - 1));
                break;
        }

    }

    public int toRealPosition(int position) {
        // Java's % keeps the sign of the dividend, so position 0 gives −1 and is lifted by
        // realCount. With realCount 3: 0→2, 1→0, 4→0.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    public void setScrollParent(XRefreshView xRefreshView) {
        this.scrollParent = xRefreshView;
    }

    public XRefreshView scrollParent;

    public CardBannerView start() {
        // The indicator style is set up first, so a title-count mismatch throws before any page is
        // built. The adapter is attached only after views is filled.
        setIndicatorStyle();
        createPages(images, titles, vrIcons);//创建banner
        setRun();//开始滚动
        return this;
    }

    public final void createPages(List<?> imagesUrl, List<String> titleList, List<Integer> vrIcons) {
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            defaultImage.setVisibility(VISIBLE);
            Log.e(logTag, "The image data set is empty.");
            return;
        }
        defaultImage.setVisibility(GONE);
        initImages();
        // Builds realCount + 2 pages. With realCount 3, i = 0..4 shows images 2, 0, 1, 2, 0. Each
        // page is inflated separately, because one view cannot sit in two places in the pager.
        for (int i = 0; i <= realCount + 1; i++) {
            // Inflated without a parent; the adapter adds each page to the pager later.
            View banner_layout = LayoutInflater.from(context).inflate(R.layout.layout_banner_image, null);
            ImageView imageView = banner_layout.findViewById(R.id.imageView);
            setScaleType(imageView);

            Object url = null;
            if (i == 0)
                url = imagesUrl.get(realCount - 1);
            else if (i == realCount + 1)
                url = imagesUrl.get(0);
            else
                url = imagesUrl.get(i - 1);
            views.add(banner_layout);

            if (imageLoader != null) {
                imageLoader.displayImage(context, url, imageView);
            } else
                Log.e(logTag, "Please set images loader.");

            TextView textView = banner_layout.findViewById(R.id.textView9);
            String text = null;
            // A null or blank title hides the text layout.
            if (titleList.isEmpty()) {
                // setBannerTitles was never called: no page has a title.
            } else if (i == 0) {
                // A non-empty titleList needs realCount entries, since indexes up to realCount - 1
                // are read.
                text = titleList.get(realCount - 1);
            } else if (i == realCount + 1) {
                text = titleList.get(0);
            } else
                text = titleList.get(i - 1);
            textView.setText(text);
            if (text == null || text.trim().isEmpty()) {
                banner_layout.findViewById(org.quaterel.cfda.R.id.layout_text).setVisibility(GONE);
            } else {
                banner_layout.findViewById(org.quaterel.cfda.R.id.layout_text).setVisibility(VISIBLE);
            }


            // Icons are optional. When the list is empty the icon view keeps its layout
            // visibility, and when it is not empty it needs realCount entries.
            if (vrIcons != null && vrIcons.size() > 0) {
                ImageView ivVr = banner_layout.findViewById(R.id.iv_vr);

                int imgRes = -1;
                if (i == 0) {
                    imgRes = vrIcons.get(realCount - 1);
                } else if (i == realCount + 1) {
                    imgRes = vrIcons.get(0);
                } else {
                    imgRes = vrIcons.get(i - 1);
                }
                if (imgRes == -1) {
                    ivVr.setVisibility(GONE);
                } else {
                    ivVr.setVisibility(VISIBLE);
                    // The entry must be a drawable resource id; only -1 is treated as "no icon".
                    ivVr.setImageDrawable(ContextCompat.getDrawable(context, imgRes));
                }
            }
        }
    }


    public final void initImages() {
        // Clearing views first lets a later start() rebuild the pages instead of adding to the old
        // ones.
        views.clear();
        switch (indicatorStyle) {
            case 1:
            case 4:
            case 5:
                setupIndicators();
                break;
            case 3:
                // Number styles start at "1/N" because setRun opens on the first real image.
                numIndicatorInside.setText("1/" + realCount);
                break;
            case 2:
                numIndicator.setText("1/" + realCount);
                break;
        }
    }


    public final void setupIndicators() {
        // Old dots are removed from both containers, since the style may have changed since the
        // last call.
        indicators.clear();
        circleIndicator.removeAllViews();
        indicatorInside.removeAllViews();
        for (int i = 0; i < realCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            // The first dot starts focused, which matches lastPosition 1 and the first page shown.
            if (i == 0) {
                imageView.setImageResource(indicatorFocusRes);
            } else {
                imageView.setImageResource(indicatorNormalRes);
            }
            indicators.add(imageView);
            // Only called for styles 1, 4 and 5; each dot goes into the container that its style
            // shows.
            switch (indicatorStyle) {
                case 1:
                case 4:
                    circleIndicator.addView(imageView, params);
                    break;
                case 5:
                    indicatorInside.addView(imageView, params);
                    break;
            }

        }
    }

    //设置指示器样式
    public final void setIndicatorStyle() {
        // With a single image the indicator is hidden, since there is nothing to page through.
        int visibility = realCount > 1 ? VISIBLE : GONE;
        switch (indicatorStyle) {
            case 1:
                circleIndicator.setVisibility(visibility);
                break;
            case 2:
                numIndicator.setVisibility(visibility);
                break;

            case 3:
                numIndicatorInside.setVisibility(visibility);
                setTitle();
                break;
            case 4:
                circleIndicator.setVisibility(visibility);
                setTitle();
                break;
            case 5:
                indicatorInside.setVisibility(visibility);
                setTitle();
                break;

        }
    }

    //设置标题
    public final void setTitle() {
        // Titles are required for styles 3 to 5. An empty title list with three images throws
        // here.
        if (titles.size() != images.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
        if (titleBackgroundColor != -1) titleView.setBackgroundColor(titleBackgroundColor);
        if (titleHeight != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            // Left and right margins both take marginHorizontal.
            params.rightMargin = params.leftMargin = marginHorizontal;
            params.bottomMargin = marginBottom;
            // These RelativeLayout parameters place the title strip above circleIndicator.
            params.addRule(RelativeLayout.ABOVE, R.id.circleIndicator);
            titleView.setLayoutParams(params);
        }
        if (titleColor != -1) titleText.setTextColor(titleColor);
        if (titleSize != -1) titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (titles != null && titles.size() > 0) {
            titleText.setText(titles.get(0));
            titleText.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
        }
    }


    //初始化ViewPager并开始自动滚动
    public final void setRun() {
        // Adapter position 1 is the first real image; position 0 is the copy of the last.
        currentPosition = 1;

        // The adapter and this listener are created once, so calling start() again does not
        // register the listener twice.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        // Setting the adapter again makes the pager read the page count of the rebuilt views list.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);

        if (gravity != -1)
            circleIndicator.setGravity(gravity);
        // Swiping is turned off when there is only one image.
        viewPager.setScrollable(isScrollable && realCount > 1);
        if (isAutoPlay) startAutoPlay();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public String logTag = "banner";
    private final static int MARGIN_5 = 5;

    //ViewPager内容
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Equals realCount + 2 once createPages has run, or 0 when there are no images.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object for each position is the page view itself, so comparing identities is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built in advance and kept in views, so they are only added and removed
            // here, never created.
            container.addView(views.get(position));

            final View view = views.get(position);
            if (bannerListener != null) {
                // A click on a copy reports the index of the image it copies: position 0 reports
                // realCount - 1.
                view.setOnClickListener(v -> bannerListener.OnBannerClick(toRealPosition(position)));
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view stays in views and is added back when the pager needs it again.
            container.removeView((View) object);
        }
    }
}
