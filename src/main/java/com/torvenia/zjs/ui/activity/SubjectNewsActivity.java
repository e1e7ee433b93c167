/*
 * Shows one subject: a header with cover, logo, title, intro and follow button, a strip of
 * category tags, and one list holding every category's news under section headers. initListener
 * reads the subject id from the intent and asks the presenter to load it. The presenter answers
 * through showSubjectNews or showLoadError. showSubjectNews fills the header, builds the tags and
 * then the flat news list. Picking a tag, in the strip or the drop dialog, scrolls the list to
 * that category's header. Follow taps go to the presenter, which answers through showFollowResult
 * or showFollowFailed. initData looks views up, so initView must have set the layout before it
 * runs.
 */
package com.torvenia.zjs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.torvenia.common.R;
import com.torvenia.common.component.view.FollowButton;
import com.torvenia.common.extentions.ViewExt;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.DimenUtilKt;
import com.torvenia.zjs.base.BaseMvpSlideActivity;
import com.torvenia.zjs.model.ArticleNews;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.Carousel;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.model.NewsMore;
import com.torvenia.zjs.model.SubjectNews;
import com.torvenia.zjs.model.SubjectNewsList;
import com.torvenia.zjs.model.Tag;
import com.torvenia.zjs.presenter.SubjectNewsPresenter;
import com.torvenia.zjs.ui.adapter.NewsAdapter;
import com.torvenia.zjs.ui.view.AppBarStateChangeListener;
import com.torvenia.zjs.ui.view.ExpandResumeTextViewLayout;
import com.torvenia.zjs.ui.view.TagRadioButton;
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog;
import com.torvenia.zjs.ui.view.customDialog.TagsDropDialog;
import com.torvenia.zjs.utils.ActivityExt;
import com.torvenia.zjs.utils.ContextExt;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.ToastUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.ISubjectView;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements ISubjectView so the presenter made in createPresenter can report load and follow
 * results back here, and handles every click itself through onClick.
 */
public class SubjectNewsActivity extends BaseMvpSlideActivity<SubjectNewsPresenter> implements ISubjectView, View.OnClickListener  {

    /**
     * Passed to the presenter and to NewsUtils.openNews; it is 0 when the intent carries no
     * channel id.
     */
    public long channelId;
    /**
     * Empty until initListener reads it from the intent, and then kept for reloads.
     */
    public String subjectId;
    /**
     * Null until showSubjectNews receives data, which is why the share, follow and author handlers
     * check it.
     */
    public SubjectNewsList subjectNewsList;

    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public RelativeLayout loadingLayout;
    public ImageView coverImage;
    public FollowButton followButton;
    public RadioGroup tagRadioGroup;
    public RecyclerView recyclerView;
    public HorizontalScrollView tagScrollView;
    public TextView titleText;
    public ExpandResumeTextViewLayout introLayout;
    public View emptyView;
    public ImageView backIcon;
    public ImageView dropIcon;

    /**
     * The same category order drives both tags and section headers, so tag i always matches the
     * i-th header in newsList.
     */
    public List<SubjectNews> subjectCategories = new ArrayList<>();
    /**
     * One Tag per category name; the drop dialog shows this same list.
     */
    public final List<Tag> tags = new ArrayList<>();

    /**
     * Header items and news items mixed in adapter order, so an adapter position indexes this list
     * directly.
     */
    public final List<News> newsList = new ArrayList<>();
    public NewsAdapter newsAdapter;

    /**
     * Equals the checked radio button's id, which populateTags sets to the tag's position.
     */
    public int selectedTagIndex = 0;

    /**
     * Built on the first share tap and reused by later taps.
     */
    public NewsMoreDialog moreDialog = null;

    public TagsDropDialog tagsDropDialog = null;

    @Override
    public void initData() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayout = findViewById(com.torvenia.zjs.R.id.app_bar_layout);
        coverImage = findViewById(com.tencent.qcloud.xiaoshipin.R.id.cover_image);
        backIcon = findViewById(com.torvenia.zjs.R.id.back_ico);
        dropIcon = findViewById(com.torvenia.zjs.R.id.drop_ico);
        titleText = findViewById(com.torvenia.zjs.R.id.tv_title);
        followButton = findViewById(com.torvenia.zjs.R.id.btn_follow);
        introLayout = findViewById(com.torvenia.zjs.R.id.introLayout);
        tagRadioGroup = findViewById(com.torvenia.zjs.R.id.tag_radiogroup);
        tagScrollView = findViewById(com.torvenia.zjs.R.id.tag_scrollview);
        recyclerView = findViewById(com.torvenia.zjs.R.id.recycler_view);
        loadingLayout = findViewById(com.torvenia.zjs.R.id.loading_layout);
        emptyView = findViewById(com.torvenia.zjs.R.id.empty_view);

        // Starts without data; populateNewsList supplies it later through setNewData.
        newsAdapter = new NewsAdapter(this, null, null, false, false);

        // The status bar is made transparent in onCreate, so the title frame and toolbar are
        // padded by its height to keep their content below it.
        findViewById(com.torvenia.zjs.R.id.fl_title).setPadding(0, ContextExt.getStatusBarHeight(this), 0, 0);
        toolbar.setPadding(0, ContextExt.getStatusBarHeight(this), 0, 0);

        setupRecyclerView(recyclerView, newsAdapter, null);
    }

    @Override
    public void initView() {
        setContentView(com.torvenia.zjs.R.layout.activity_subject_news);
    }

    @Override
    public void initListener() {
        // The id and channel id come from the intent only on the first call, so a reload through
        // btn_reload keeps the same subject. A missing channel id extra gives 0.
        if(TextUtils.isEmpty(subjectId)){
            Intent intent = getIntent();
            subjectId = intent.getStringExtra(ConstanceValue.newsIdKey);
            channelId = intent.getLongExtra(ConstanceValue.channelIdKey, 0);
        }

        // Hides an earlier error page so that a reload shows the loading layout instead.
        errorView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The answer comes back through showSubjectNews or showLoadError.
        presenter.loadSubjectNewsList(subjectId, channelId);
    }

    @Override
    public void loadData() {
        if(errorView != null) {
            // Reload reruns initListener, and back finishes the screen; see onClick.
            errorView.findViewById(com.torvenia.zjs.R.id.btn_reload).setOnClickListener(this);
            errorView.findViewById(com.torvenia.zjs.R.id.btn_back).setOnClickListener(this);
        }

        findViewById(com.torvenia.zjs.R.id.iv_collect).setOnClickListener(this);
        backIcon.setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.iv_share).setOnClickListener(this);
        findViewById(com.torvenia.zjs.R.id.iv_back).setOnClickListener(this);
        dropIcon.setOnClickListener(this);

        // The expanded header shows the drop icon that opens the tag dialog, and the collapsed one
        // shows the back icon; any other state leaves both icons as they were.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state == State.EXPANDED) {
                    backIcon.setVisibility(View.GONE);
                    dropIcon.setVisibility(View.VISIBLE);
                    //展开状态
                } else if(state == State.COLLAPSED){
                    backIcon.setVisibility(View.VISIBLE);
                    dropIcon.setVisibility(View.GONE);
                    //折叠状态
                }
            }
        });

        // checkedId is the tag's index because of the ids set in populateTags; for example,
        // checking the third tag (id 2) scrolls to the third section header.
        tagRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            selectedTagIndex = checkedId;
            scrollToSection(checkedId);
        });

        newsAdapter.setOnItemClickListener((adapter, view, pos) -> {
            // Positions past the list are ignored, and section headers are not clickable.
            if(pos >= newsList.size()) return;
            News news = newsList.get(pos);
            if(news.isSectionHeader()) return;

            int newsType = news.news_type;
            // Type 8 opens linkUrl in WebViewActivity. All other types go through NewsUtils with
            // the channel id.
            if(newsType == 8) {
                startActivity(WebViewActivity.newIntent(context, 0, news.linkUrl));
            } else {
                NewsUtils.openNews(SubjectNewsActivity.this, newsType, news.news_id, channelId);
            }
        });

        // NewsUtils.openCarousel opens the carousel's item. The function returns null because its
        // Kotlin return type is Unit.
        newsAdapter.setCarouselClickListener((Function1<Carousel, Unit>) carousel -> {
            if(carousel == null) return null;

            NewsUtils.openCarousel(context, carousel, 0);
            return null;
        });
    }

    /**
     * The dialog gets the on-screen y of tag_layout and the current index. Checking a tag in it
     * checks the matching radio button, which fires the group's listener and scrolls the list. The
     * tag strip then scrolls so that button's left edge is in view.
     */
    public final void showTagsDropDialog() {
        int[] location = new int[2];
        findViewById(com.torvenia.zjs.R.id.tag_layout).getLocationOnScreen(location);
        tagsDropDialog = TagsDropDialog.create(this, tags, selectedTagIndex, location[1]);
        tagsDropDialog.show();
        tagsDropDialog.setOnCheckChangedListener(new TagsDropDialog.OnCheckChangedListener() {
            @Override
            public void onTagChecked(final int index) {
                // getChildAt returns null for an index with no button, so such a pick does
                // nothing.
                tagRadioGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        final RadioButton radioButton = (RadioButton) tagRadioGroup.getChildAt(index);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                            // Posted so the scroll uses the button's left edge after layout.
                            tagScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    tagScrollView.smoothScrollTo(radioButton.getLeft(), 0);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes one tag per category and then one TagRadioButton per tag, with the button id equal to
     * its index. Checking the first button fires scrollToSection(0). newsList is still empty at
     * that point, so that call finds no header and does nothing.
     */
    public final void populateTags() {
        if(subjectCategories != null) {
            for(int i = 0; i < subjectCategories.size(); i++){
                Tag tag = new Tag();
                tag.tag_name = subjectCategories.get(i).category_name;
                tags.add(tag);
            }
        }

        for(int i = 0; i < tags.size(); i++) {
            RadioButton radioButton = new TagRadioButton(this);
            RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Each button gets a 10dp left margin and no other margins.
            params.setMargins( DimenUtilKt.dpToPx(this, 10), 0, 0, 0);
            radioButton.setText(tags.get(i).tag_name);
            radioButton.setTextSize(16);
            radioButton.setId(i);
            tagRadioGroup.addView(radioButton, i, params);
            if(i == 0){
                radioButton.setChecked(true);
                selectedTagIndex = 0;
            }
        }
    }

    /**
     * Needs subjectNewsList to be non-null; showSubjectNews checks this before calling it.
     */
    public final void fillSubjectInfo(){
        Glide.with(this)
                .load(subjectNewsList.banner_img_url)
                .apply(Utils.defaultOptions)
                .into(coverImage);

        ImageView logoView = findViewById(com.torvenia.zjs.R.id.logo);
        Glide.with(this).load(subjectNewsList.portrait_url).apply(Utils.logoOptions).into(logoView);

        introLayout.setTextWithState(subjectNewsList.introduction, true);
        titleText.setText(subjectNewsList.mp_name);

        if(!TextUtils.isEmpty(subjectNewsList.portrait_url)) {
            RequestOptions options = new RequestOptions().placeholder(com.torvenia.zjs.R.drawable.zjs_tuwen_logo).error(com.torvenia.zjs.R.drawable.zjs_tuwen_logo);
        }

        findViewById(com.torvenia.zjs.R.id.layoutAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectNewsList != null) {
                    // mp_id is parsed with Long.valueOf; onActivityResult handles the result under
                    // requestCodeAccountHome.
                    startActivityForResult(NewsAccountHomeActivity.newIntent(SubjectNewsActivity.this, Long.valueOf(subjectNewsList.mp_id)), ConstanceValue.requestCodeAccountHome);
                }
            }
        });

        // is_concern 1 means followed, and any other value shows as not followed.
        followButton.applySelected(subjectNewsList.is_concern == 1);
        followButton.setOnClickListener(this);
    }

    // Builds a flat list: a section header per category followed by that category's news
    public final void populateNewsList(){
        // After 100 ms, each category adds a header and then its news. A header stores
        // newsList.size(), which is its own position. Example: A with two news and B with one
        // gives header A at 0, news at 1 and 2, header B at 3, and news at 4.
        if(subjectCategories != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < subjectCategories.size(); i++) {
                        newsList.add(News.makeSectionTitleNews(subjectCategories.get(i).category_name, newsList.size()));

                        List<News> news = subjectCategories.get(i).news_list;
                        if (news != null && news.size() > 0) {
                            newsList.addAll(subjectCategories.get(i).news_list);
                        }
                    }

                    newsAdapter.setNewData(newsList);
                }
            }, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The account page may report a new follow state and count. The defaults are the current
        // values, so missing extras change nothing, and the count is taken only when the follow
        // state differs.
        if(requestCode == ConstanceValue.requestCodeAccountHome && data != null ){
            int isFollowed = data.getBooleanExtra("is_followed",subjectNewsList.is_concern == 1) ? 1 : 0;
            int followCount = data.getIntExtra("follow_count",subjectNewsList.mp_concern_count);
            if (isFollowed != ((subjectNewsList.is_concern == 1) ? 1 : 0)){
                subjectNewsList.mp_concern_count = followCount;
                subjectNewsList.is_concern = isFollowed;
                followButton.applySelected(isFollowed != 0);
            }
        }
        // Always forwarded, so UMShareAPI can finish its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes with the status-bar padding in initData, with dark icons so they show on a light
        // header.
        ActivityExt.setStatusTransparent(this);
        ActivityExt.setDarkStatusIcon(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.torvenia.zjs.R.id.iv_back:
            case com.torvenia.zjs.R.id.back_ico:
            case com.torvenia.zjs.R.id.btn_back:
                finish();
                break;
            case com.torvenia.zjs.R.id.iv_share:
                showShareDialog();
                break;
            case com.torvenia.zjs.R.id.iv_collect:
                // A top of 0 means the app bar has no offset, so there is nothing to do; otherwise
                // the list returns to its first item and the header expands.
                if(appBarLayout.getTop() == 0) return;
                recyclerView.scrollToPosition(0);
                appBarLayout.setExpanded(true);
                break;
            case com.torvenia.zjs.R.id.btn_follow:
                // Without loaded data, or when Utils.checkLogin returns false, the button is reset
                // instead of calling the presenter.
                if(subjectNewsList != null && Utils.checkLogin(this)) {
                    presenter.focusMediaPlatform(subjectNewsList.mp_id);
                } else {
                    followButton.reset();
                }
                break;
            case com.torvenia.zjs.R.id.btn_reload:
                // initListener keeps the subjectId it already has, so the same subject is
                // requested again.
                initListener();
                break;
            case com.torvenia.zjs.R.id.drop_ico:
                showTagsDropDialog();
                break;
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page that onResume began under the same page name.
        TalkingDataSDK.onPageEnd(this, "专题");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dismisses a progress dialog that NewsUtils may still show when the user comes back to
        // this screen.
        NewsUtils.dismissProgressDialog(this);

        TalkingDataSDK.onPageBegin(this, "专题");
    }

    /**
     * Builds NewsMore from the subject's share fields the first time and reuses the dialog after
     * that. Does nothing until data has loaded.
     */
    public final void showShareDialog() {
        if (subjectNewsList == null) {
            return;
        }
        if (moreDialog == null) {
            ArticleNews detail = new ArticleNews();
            detail.share_url = subjectNewsList.share_url;
            detail.share_img = subjectNewsList.share_img;
            detail.title = subjectNewsList.title;
            detail.news_digest = subjectNewsList.news_digest;
            detail.share_flag = subjectNewsList.share_flag;

            NewsMore newsMore = new NewsMore(subjectId, subjectNewsList.share_flag, subjectNewsList.share_url, subjectNewsList.title, subjectNewsList.share_img,
                    subjectNewsList.news_digest, subjectNewsList.share_adv_map);

            moreDialog = new NewsMoreDialog.Builder().setActivityAndNews(this, newsMore).build();
        }
        moreDialog.show();
    }

    /**
     * Counts header items until it reaches the index-th one, then puts that header at the top
     * through its stored position. With the A/B example, index 1 skips the header at 0 and scrolls
     * to position 3. An index past the last header scrolls nothing.
     */
    public final void scrollToSection(int index) {
        int section = 0;
        for(int i = 0; i < newsList.size(); i++){
             News news = newsList.get(i);
             if(news.isSectionHeader()){
                 if(section == index) {
                     ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(news.itemSectionHeaderIndex, 0);
                     break;
                 }
                 section++;
             }
        }
    }

    @Override
    public boolean shouldShowErrorPage() {
        // Returning true lets the base class show its error page when showLoadError calls
        // showErrorPage.
        return true;
    }

    @Override
    public void showLoadError() {
        loadingLayout.setVisibility(View.GONE);
        showErrorPage();
    }

    @Override
    public void showSubjectNews(SubjectNewsList subjectNewsList) {
        // A null response returns here, before the header, tags or list are filled.
        hideErrorPage();

        this.subjectNewsList = subjectNewsList;
        if(this.subjectNewsList == null) return;
        subjectCategories = subjectNewsList.subject_category_list;

        fillSubjectInfo();
        populateTags();

        // The loading layout is hidden after 300 ms, and the list is filled after 100 ms, so the
        // rows are normally set before the overlay goes.
        loadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewExt.hideLoading(loadingLayout, emptyView);
            }
        }, 300);
        populateNewsList();
    }

    /**
     * initListener reads these same two extras back under the same keys.
     */
    public static Intent newIntent(Context context, String subjectId, long channelId) {
        Intent intent = new Intent(context, SubjectNewsActivity.class);
        intent.putExtra(ConstanceValue.newsIdKey, subjectId);
        intent.putExtra(ConstanceValue.channelIdKey, channelId);

        return intent;
    }

    @Override
    public SubjectNewsPresenter createPresenter() {
        return new SubjectNewsPresenter(this);
    }

    @Override
    public void showFollowFailed() {
        // Puts the follow button back through reset and shows the failure text.
        followButton.reset();
        ToastUtils.showToast(getString(com.torvenia.zjs.R.string.follow_failed));
    }

    @Override
    public void showFollowResult(BaseNewsResp baseNewsResp) {
        // A type of 1 counts as an unfollow and any other type as a follow. The button is toggled
        // from its current look, not set from is_concern.
        if(baseNewsResp.type == 1){
            subjectNewsList.is_concern = 0;
        } else {
            subjectNewsList.is_concern = 1;
        }
        followButton.toggleSelected();
    }
}
