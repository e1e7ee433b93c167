/*
 * Shows one news column: a cover header with title, intro and favourite buttons, a strip of
 * category tags, and a list where each category's news follows a header row. The column id and
 * source id come in through the Intent built by newIntent, and initListener hands them to the
 * presenter. The presenter answers through showColumnNews, which fills the header, builds the tag
 * buttons and then the flat news list. Tags and list are linked by position: tag button id i
 * scrolls to the i-th section header, and collapsing the app bar swaps the large header for a
 * compact title bar.
 */
package com.torvenia.zjs.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.torvenia.common.R;
import com.torvenia.common.component.view.FollowButton;
import com.torvenia.common.extentions.ViewExt;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.DimenUtilKt;
import com.torvenia.zjs.base.BaseMvpSlideActivity;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.Carousel;
import com.torvenia.zjs.model.ColumnNewsList;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.model.NewsMore;
import com.torvenia.zjs.model.SubjectNews;
import com.torvenia.zjs.model.Tag;
import com.torvenia.zjs.presenter.ColumnNewsPresenter;
import com.torvenia.zjs.ui.adapter.NewsAdapter;
import com.torvenia.zjs.ui.view.TagRadioButton;
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog;
import com.torvenia.zjs.ui.view.customDialog.TagsDropDialog;
import com.torvenia.zjs.utils.ActivityExt;
import com.torvenia.zjs.utils.ContextExt;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.ToastUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IColumnView;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 栏目
 */
public class ColumnNewsActivity extends BaseMvpSlideActivity<ColumnNewsPresenter> implements IColumnView, View.OnClickListener {
    //工具栏
    public Toolbar toolbar;
    //头部标题栏
    public AppBarLayout appBarLayout;
    //标题
    public TextView titleText;
    //标题上部栏目标题
    public TextView navTitleText;
    //栏目封面
    public ImageView coverImage;
    //返回按钮
    public ImageView backIcon;
    //收藏按钮
    public FollowButton collectButton, navCollectButton;
    //简介
    public TextView introText;
    //展开标签栏
    public ImageView dropIcon;
    //标签按钮组
    public RadioGroup tagRadioGroup;
    //标签滚动容器
    public HorizontalScrollView tagScrollView;
    //列表
    public RecyclerView recyclerView;
    //加载中
    public RelativeLayout loadingLayout;
    //空页面
    public View emptyView;

    //栏目id与来源id
    public String columnId;
    /**
     * Passed on when opening a news item or carousel, and sent with columnId to the presenter;
     * reads as 0 when the Intent has no such extra.
     */
    public long sourceId;

    //栏目详情
    public ColumnNewsList columnNews;
    //新闻集合
    public List<SubjectNews> subjectNewsList = new ArrayList<>();
    /**
     * One Tag per category, built from subjectNewsList in buildTagButtons; its order matches the
     * radio button ids and the section order in newsList.
     */
    public final List<Tag> tagList = new ArrayList<>();
    /**
     * Flat list given to the adapter: for each category, a section header row and then that
     * category's news, so adapter positions match indexes here.
     */
    public final List<News> newsList = new ArrayList<>();

    public NewsAdapter newsAdapter;

    /**
     * Index of the checked tag, equal to the checked radio button id because buildTagButtons uses
     * the index as the id; handed to TagsDropDialog to mark the current tag.
     */
    public int selectedTab = 0;

    /**
     * Tracks which bar switchNavBar last showed, so repeated offset callbacks only change views
     * when the state flips.
     */
    public boolean navTitleShown = false;

    /**
     * Writes columnId under newsIdKey and sourceId under channelIdKey, the same keys initListener
     * reads back.
     */
    public static Intent newIntent(Context context, String columnId, long sourceId) {
        Intent intent = new Intent(context, ColumnNewsActivity.class);
        intent.putExtra(ConstanceValue.newsIdKey, columnId);
        intent.putExtra(ConstanceValue.channelIdKey, sourceId);
        return intent;
    }

    /**
     * Returning true lets the base class set up the errorView used by showLoadError and the retry
     * buttons.
     */
    @Override public boolean shouldShowErrorPage() {
        return true;
    }

    @Override public ColumnNewsPresenter createPresenter() {
        return new ColumnNewsPresenter(this);
    }

    /**
     * Looks up views in the layout set by initView, so the content view must already be set. The
     * adapter starts with no data; buildNewsList fills it later.
     */
    @Override public void initData() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置间距
        toolbar.setPadding(0, ContextExt.getStatusBarHeight(this), 0, 0);

        backIcon = findViewById(com.torvenia.zjs.R.id.toolbar_back_ico);

        appBarLayout = findViewById(com.torvenia.zjs.R.id.column_appbar_layout);
        coverImage = findViewById(com.tencent.qcloud.xiaoshipin.R.id.cover_image);
        dropIcon = findViewById(com.torvenia.zjs.R.id.drop_ico);
        collectButton = findViewById(com.torvenia.zjs.R.id.collect_text);
        navCollectButton = findViewById(com.torvenia.zjs.R.id.nav_collect_text);
        titleText = findViewById(com.tencent.qcloud.xiaoshipin.R.id.tv_title);
        navTitleText = findViewById(com.torvenia.zjs.R.id.nav_tv_title);
        introText = findViewById(com.torvenia.zjs.R.id.tv_introduction);
        tagRadioGroup = findViewById(com.torvenia.zjs.R.id.tag_radiogroup);
        tagScrollView = findViewById(com.torvenia.zjs.R.id.tag_scroll_view);
        //加载中布局
        loadingLayout = findViewById(com.torvenia.zjs.R.id.loading_layout);
        //空页面
        emptyView = findViewById(com.torvenia.zjs.R.id.empty_view);
        //栏目
        recyclerView = findViewById(com.torvenia.zjs.R.id.recycler_view);
        newsAdapter = new NewsAdapter<>(this, null, null, false, false);
        setupRecyclerView(recyclerView, newsAdapter, null);
    }

    @Override public void initView() {
        setContentView(com.torvenia.zjs.R.layout.activity_column_news);
    }

    /**
     * Reads the Intent only while columnId is empty, so a retry from the error page reuses the ids
     * already loaded. Shows the loading layout and asks the presenter for the column; the reply
     * comes through showColumnNews or showLoadError.
     */
    @Override public void initListener() {
        if (TextUtils.isEmpty(columnId)) {
            Intent intent = getIntent();
            columnId = intent.getStringExtra(ConstanceValue.newsIdKey);
            sourceId = intent.getLongExtra(ConstanceValue.channelIdKey, 0);
        }
        errorView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        presenter.loadColumnNews(columnId, sourceId);
    }

    /**
     * Wires every click to onClick, plus the app bar, tag and list listeners that keep header,
     * tags and list in step.
     */
    @Override public void loadData() {
        backIcon.setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.nav_icon_return).setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.nav_return_ico).setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.share_ico).setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.nav_more_ico).setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.toolbar_back_to_top).setOnClickListener(this);
        navCollectButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        dropIcon.setOnClickListener(this);
        if (errorView != null) {
            errorView.findViewById(com.torvenia.zjs.R.id.tv_load_again).setOnClickListener(this);
            errorView.findViewById(com.torvenia.zjs.R.id.img_load_again).setOnClickListener(this);
        }
        // The offset i is 0 when the app bar is fully expanded and grows negative as it collapses.
        // With a 600 px cover and an 800 px scroll range, i = -300 keeps the large header, i =
        // -650 passes the cover height and shows the title bar, and i = -800 reaches the full
        // range and shows it too.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            // Skips callbacks that arrive before layout, when the range or cover height is still
            // 0.
            if (appBarLayout.getTotalScrollRange() == 0 || coverImage.getHeight() == 0) {
                return;
            }
            System.out.println(
                    "percentage  i=" + i + "  cover_image=" + coverImage.getHeight() + " " + appBarLayout.getTotalScrollRange());
            if (i == 0) {
                return;
            }
            if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                //完全滑出图片区域时
                switchNavBar(true);
            } else {
                switchNavBar(Math.abs(i) > coverImage.getHeight());
            }

        });
        // Checking a tag, by tap, from the drop dialog, or on the first button in buildTagButtons,
        // records it and scrolls the list to that tag's section.
        tagRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            selectedTab = checkedId;
            scrollToSection(checkedId);
        });
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Header rows have no news to open, so taps on them, and on positions past the list,
            // are ignored.
            if (position >= newsList.size()) {
                return;
            }
            News news = newsList.get(position);
            if (news.isSectionHeader()) {
                return;
            }
            int newsType = news.news_type;
            // Type 8 opens its linkUrl in a web view; all other types go to NewsUtils.openNews
            // with this column's sourceId.
            if (newsType == 8) {
                startActivity(WebViewActivity.newIntent(context, 0, news.linkUrl));
            } else {
                NewsUtils.openNews(ColumnNewsActivity.this, newsType, news.news_id, sourceId);
            }
        });
        // Written as a Kotlin Function1, so invoke must return a Unit value; null is returned
        // after opening a non-null carousel.
        newsAdapter.setCarouselClickListener(new Function1<Carousel, Unit>() {
            @Override public Unit invoke(final Carousel carousel) {
                if (carousel != null) {
                    NewsUtils.openCarousel(context, carousel, sourceId);
                }
                return null;
            }
        });
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityExt.clearUMengInfo(this);
        ActivityExt.setDarkStatusIcon(this, true);
    }

    /**
     * 切换导航
     */
    public void switchNavBar(final boolean isTop) {
        if (navTitleShown == isTop) {
            return;
        }
        navTitleShown = isTop;
        if (isTop) {
            findViewById(com.torvenia.zjs.R.id.column_nav_title_bar).setVisibility(View.VISIBLE);
            findViewById(com.torvenia.zjs.R.id.column_nav_bar).setVisibility(View.GONE);
            toolbar.setBackgroundColor(getResources().getColor(com.torvenia.zjs.R.color.bg_white));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(com.torvenia.zjs.R.color.transparent));
            findViewById(com.torvenia.zjs.R.id.column_nav_title_bar).setVisibility(View.GONE);
            findViewById(com.torvenia.zjs.R.id.column_nav_bar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出下拉对话框
     */
    public final void showTagsDropDialog() {
        int[] dragButtonLocation = new int[2];
        View dragButton = findViewById(com.torvenia.zjs.R.id.tag_layout);
        dragButton.getLocationOnScreen(dragButtonLocation);
        TagsDropDialog tagsDropDialog = TagsDropDialog.create(this, tagList, selectedTab, dragButtonLocation[1]);
        tagsDropDialog.show();
        tagsDropDialog.setOnCheckChangedListener(new TagsDropDialog.OnCheckChangedListener() {
            // Checking the button fires the RadioGroup listener, which updates selectedTab and
            // scrolls the list. The second post waits a frame so getLeft is measured before the
            // tag strip scrolls to that button.
            @Override public void onTagChecked(final int position) {
                tagRadioGroup.post(new Runnable() {
                    @Override public void run() {
                        RadioButton childAt = (RadioButton) tagRadioGroup.getChildAt(position);
                        if (childAt != null) {
                            childAt.setChecked(true);
                            tagScrollView.post(new Runnable() {
                                @Override public void run() {
                                    tagScrollView.smoothScrollTo(childAt.getLeft(), 0);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 构造标签列表
     */
    public final void buildTagButtons() {
        if (subjectNewsList != null) {
            for (int i = 0; i < subjectNewsList.size(); i++) {
                Tag tag = new Tag();
                tag.tag_name = subjectNewsList.get(i).category_name;
                tagList.add(tag);
            }
        }
        RadioButton tagRadioButton;
        for (int i = 0; i < tagList.size(); ++i) {
            tagRadioButton = new TagRadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spaces buttons 10 dp apart on their left side.
            params.setMargins(DimenUtilKt.dpToPx(this, 10), 0, 0, 0);
            tagRadioButton.setText(tagList.get(i).tag_name);
            tagRadioButton.setTextSize(16);
            tagRadioButton.setId(i);
            tagRadioGroup.addView(tagRadioButton, i, params);
            // The first tag starts checked, matching selectedTab 0 and the first section.
            if (i == 0) {
                tagRadioButton.setChecked(true);
                selectedTab = 0;
            }
        }
    }

    /**
     * 更新标题
     */
    public final void updateHeader() {
        // Header text and images come from columnNews, so this runs only after showColumnNews has
        // set it.
        Glide.with(this).load(columnNews.banner_img_url).apply(Utils.defaultOptions).into(coverImage);
        titleText.setText(columnNews.title);
        navTitleText.setText(columnNews.title);
        introText.setText(columnNews.introduction);
        // When fav_flag is 1, the header collect button is made INVISIBLE, which keeps its layout
        // space. Otherwise both buttons show the favourite state, 1 meaning favourited.
        if (columnNews.fav_flag == 1) {
            collectButton.setVisibility(View.INVISIBLE);
        } else {
            collectButton.setVisibility(View.VISIBLE);
            collectButton.applySelected(columnNews.news_is_favorite == 1);
            navCollectButton.applySelected(columnNews.news_is_favorite == 1);
        }

    }

    /**
     * 构造新闻列表
     */
    public final void buildNewsList() {
        if (subjectNewsList != null) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    for (int i = 0; i < subjectNewsList.size(); i++) {
                        // The header stores newsList.size() before it is added, which is its own
                        // index. With categories of 2 and 3 items, headers sit at 0 and 3 and the
                        // list holds 7 rows.
                        newsList.add(News.makeSectionTitleNews(subjectNewsList.get(i).category_name, newsList.size()));
                        // This local list holds one category's news and shadows the field, so the
                        // field is named as ColumnNewsActivity.this.newsList on the next lines.
                        List<News> newsList = subjectNewsList.get(i).news_list;
                        if (newsList != null && newsList.size() > 0) {
                            ColumnNewsActivity.this.newsList.addAll(subjectNewsList.get(i).news_list);
                        }
                    }
                    // The local has gone out of scope here, so the full field list goes to the
                    // adapter.
                    newsAdapter.setNewData(newsList);
                }
            }, 100);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Dismisses any progress dialog NewsUtils showed for this activity, for example one left
        // while opening news from here.
        NewsUtils.dismissProgressDialog(this);
        // onPageBegin and onPageEnd use the same page name, so the two calls pair up.
        TalkingDataSDK.onPageBegin(this, "\u680f\u76ee");
    }

    @Override public void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "\u680f\u76ee");
    }

    /**
     * 滚动到指定标题
     */
    public final void scrollToSection(int index) {
        int tempIndex = 0;
        for (int i = 0; i < newsList.size(); i++) {
            final News news = newsList.get(i);
            if (news.isSectionHeader()) {
                if (tempIndex == index) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(news.itemSectionHeaderIndex, 0);
                    return;
                }
                tempIndex++;
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // The image retry button finishes the activity like the back buttons, while the text
            // retry button reloads through initListener.
            case com.torvenia.zjs.R.id.img_load_again:
            case com.torvenia.zjs.R.id.toolbar_back_ico:
            case com.torvenia.zjs.R.id.nav_icon_return:
            case com.torvenia.zjs.R.id.nav_return_ico:
                finish();
                break;
            case com.torvenia.zjs.R.id.tv_load_again:
                initListener();
                break;
            case com.torvenia.zjs.R.id.nav_collect_text:
            case com.torvenia.zjs.R.id.collect_text:
                // Without loaded column data or a logged-in user, both buttons go back to their
                // previous state and nothing is sent. Otherwise the presenter's reply goes to
                // showCollectResult or showCollectFailed.
                if (columnNews == null || !Utils.checkLogin(ColumnNewsActivity.this)) {
                    collectButton.reset();
                    navCollectButton.reset();
                    return;
                }
                presenter.collectNews(columnId);
                break;
            case com.torvenia.zjs.R.id.drop_ico:
                showTagsDropDialog();
                break;
            case com.torvenia.zjs.R.id.share_ico:
            case com.torvenia.zjs.R.id.nav_more_ico:
                showShareDialog();
                break;
            case com.torvenia.zjs.R.id.toolbar_back_to_top: //回到顶部
                // A top of 0 means the app bar is already at its expanded place, so nothing needs
                // to move.
                if (appBarLayout.getTop() == 0) {
                    return;
                }
                // Both steps are needed: the list scrolls to its first row and the app bar expands
                // again.
                recyclerView.scrollToPosition(0);
                appBarLayout.setExpanded(true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share data from columnNews and does nothing until the column has loaded.
     */
    public final void showShareDialog() {
        if (columnNews == null) {
            return;
        }
        NewsMore newsMore = new NewsMore(columnId, columnNews.share_flag, columnNews.share_url, columnNews.title, columnNews.share_img,
                columnNews.news_digest, columnNews.share_adv_map);
        new NewsMoreDialog.Builder().setActivityAndNews(this, newsMore).show();
    }

    @Override public void showLoadError() {
        loadingLayout.setVisibility(View.GONE);
        showErrorPage();
    }

    @Override public void onFinish() {
        finish();
    }

    /**
     * Sets RESULT_OK only for a loaded column whose news_is_favorite is 0, so the caller learns
     * when the column is not a favourite on exit.
     */
    @Override public void finish() {
        if (columnNews != null && columnNews.news_is_favorite == 0) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /******** 接口回调 *********/
    /**
     * 展示栏目
     */
    @Override public void showColumnNews(ColumnNewsList columnNewsList) {
        hideErrorPage();

        this.columnNews = columnNewsList;
        if (this.columnNews != null) {
            this.subjectNewsList = columnNewsList.column_category_list;
            //更新标题
            updateHeader();
            //标签列表
            buildTagButtons();
            loadingLayout.postDelayed(new Runnable() {
                @Override public void run() {
                    ViewExt.hideLoading(loadingLayout, emptyView);
                }
            }, 300);
            //信息流列表
            buildNewsList();
        }
    }

    @Override public void showCollectResult(BaseNewsResp resp) {
        // Type 1 is taken as removed and any other type as added; both buttons then flip their
        // selected look together.
        if (resp.type == 1) {
            this.columnNews.news_is_favorite = 0;
        } else {
            this.columnNews.news_is_favorite = 1;
        }
        collectButton.toggleSelected();
        navCollectButton.toggleSelected();
    }

    /**
     * Returns both buttons to their previous state so the header and title bar agree after a
     * failed request.
     */
    @Override public void showCollectFailed() {
        collectButton.reset();
        navCollectButton.reset();
        ToastUtils.showToast(getString(com.torvenia.zjs.R.string.collected_failed));
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which the share SDK needs to finish share and
        // login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
