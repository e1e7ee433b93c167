/*
 * Government news screen: a news feed plus a drawer of channels, switched by four tabs (0 home, 1
 * area, 2 department, 3 city). The presenter delivers channel lists to showGovChannels and news
 * pages to showGovNewsList. Selecting a tab or a channel sets channelId and then asks for page 1,
 * either through clearNews or through a pull refresh whose listener calls reloadNews. The fragment
 * shares a small amount of state across all these paths: currentTab, a selected index per tab,
 * channelId, the paging counters page and loadedPage, and subscribeState, which records a single
 * subscribed channel as a tab and position pair. Scroll and refresh callbacks keep a visible-row
 * range up to date, and checkAdVisible uses it to start the first fully visible video.
 */
package com.torvenia.zjs.ui.fragment;

import com.torvenia.zjs.utils.NewsUtilsKt;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvenia.common.component.viewGroup.mvp.GrayActivity;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.ScrimUtilsKt;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainMvpFragment;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.Carousel;
import com.torvenia.zjs.model.ChannelInfo;
import com.torvenia.zjs.model.GovChannel;
import com.torvenia.zjs.model.GovChannelList;
import com.torvenia.zjs.model.GovNewsList;
import com.torvenia.zjs.model.GovSubscriber;
import com.torvenia.zjs.model.HomeColumn;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.model.NewsHeader;
import com.torvenia.zjs.model.NewsMore;
import com.torvenia.zjs.presenter.GovernmentPresenter;
import com.torvenia.zjs.ui.activity.Hot24HourActivity;
import com.torvenia.zjs.ui.activity.InteractiveVideoActivity;
import com.torvenia.zjs.ui.activity.SearchActivity;
import com.torvenia.zjs.ui.activity.VideoNewsActivity;
import com.torvenia.zjs.ui.activity.WebViewActivity;
import com.torvenia.zjs.ui.adapter.GovAreaGuideAdapter;
import com.torvenia.zjs.ui.adapter.GovChannelAdapter;
import com.torvenia.zjs.ui.adapter.GovDepartGuideAdapter;
import com.torvenia.zjs.ui.adapter.NewsAdapter;
import com.torvenia.zjs.ui.view.UPMarqueeView;
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView;
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshViewAdHeader;
import com.torvenia.zjs.ui.view.customDialog.NewsMoreDialog;
import com.torvenia.zjs.ui.view.customDialog.ShowTipsDialog;
import com.torvenia.zjs.utils.ContextExt;
import com.torvenia.zjs.utils.DensityUtils;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IGovernmentView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import skin.support.widget.SkinCompatTextView;

public class GovernmentFragment extends BaseMainMvpFragment<GovernmentPresenter> implements IGovernmentView, View.OnClickListener {
    public DrawerLayout drawerLayout;
    public XRefreshView refreshView;
    public RecyclerView newsRecyclerView;
    public RecyclerView channelRecyclerView;
    public RadioButton homeRadio, areaRadio, departRadio, orgRadio;
    public TextView subscribeText;
    public ImageView showMenuButton;
    public TextView channelName;
    public View emptyView;
    /**
     * Holds the tab handled by the previous onTabClick. It starts at -1, so the first onTabClick
     * always counts as a tab change and shows that tab's channels.
     */
    public int lastTab = -1;
    /**
     * Records whether the first-run guide overlay has been completed for the department tab.
     * Choosing a channel in that guide sets it, and onSaveInstanceState keeps it.
     */
    public boolean departGuideShown = false;
    /**
     * Records whether the first-run guide overlay has been completed for the area tab. Choosing a
     * channel in that guide sets it, and onSaveInstanceState keeps it.
     */
    public boolean areaGuideShown = false;
    /**
     * Records whether the first-run guide overlay has been completed for tab 3, the city channels,
     * despite the "org" name. setupCityGuide sets it and the "org" key in the saved state holds
     * it.
     */
    public boolean orgGuideShown = false;
    /**
     * Rows that click, share, collect and autoplay look up by position. onNewsLoadedList replaces
     * this list with each first page and hands the same list to the adapter.
     */
    public List<News> newsList = new ArrayList<>();
    /**
     * showGovChannels replaces these three lists from the response, so any of them can become
     * null. The show* methods swap a null list for an empty one before using it.
     */
    public List<GovChannel> areaChannels = new ArrayList<>();
    public List<GovChannel> departChannels = new ArrayList<>();
    public List<GovChannel> cityChannels = new ArrayList<>();
    /**
     * Selected tab: 0 is home, 1 area, 2 department, 3 city. The numbers match
     * subscribeState.tag_selected and the channel_type codes in checkPendingChannel.
     */
    public int currentTab = 0;
    /**
     * Selected row in each tab's channel list. The value is kept across tab switches and reset to
     * 0 when a reloaded list is shorter than the saved index.
     */
    public int areaIndex = 0;
    public int departIndex = 0;
    public int cityIndex = 0;
    public GovChannelAdapter channelAdapter;
    /**
     * Records the one channel known to be subscribed as subscribe_pos in the list of tab
     * tag_selected. A subscribe_pos of -1 means none is recorded, and init() resets the record
     * after an unsubscribe.
     */
    public GovSubscriber subscribeState = new GovSubscriber();
    /**
     * Becomes true after the first non-null channel response. onResume checks for a pending
     * channel only once this is true, because that check indexes the channel lists.
     */
    public boolean channelsLoaded = false;
    /**
     * Next page number to request. It is 1 for a fresh load and -1 once a short or empty page
     * shows there are no more pages.
     */
    public int page = 1;
    /**
     * Page that was current before the last load-more request. On an error, onLoadError puts page
     * back to this value. Example: after page 2, load-more sets loadedPage to 2 and page to 3. If
     * page 3 fails, page goes back to 2 and the next load-more asks for 3 again.
     */
    public int loadedPage = 1;
    /**
     * Channel whose news is requested. It holds the default constant on the home tab and -1 when
     * the selected tab has no channels.
     */
    public long channelId = com.torvenia.common.utils.ConstanceValue.DEFAULT_GOV_CHANNEL_ID;
    public View headAdView;
    public GovAreaGuideAdapter areaGuideAdapter;
    public GovDepartGuideAdapter departGuideAdapter, cityGuideAdapter;
    public NewsMoreDialog newsMoreDialog = null;
    public ShowTipsDialog tipsDialog = null;
    public UPMarqueeView hotSearchMarquee;
    public FrameLayout maskLayout;
    /**
     * Range of newsList indices shown on screen, with header rows already removed, as computed by
     * updateVisibleRange.
     */
    public int firstVisible, lastVisible, visibleCount;
    public RecyclerView channelGuideRecycler;
    public NewsAdapter<News> newsAdapter;
    /**
     * Called after every subscribe or unsubscribe result in showSubscribeResult.
     */
    public OnChannelChangedListener channelChangedListener;

    /**
     * Starts the first visible video item (news_type 2 or 18) whose media_view is fully on screen
     * vertically. Layout child i is paired with news index firstVisible + i.
     */
    public final void checkAdVisible() {
        // When autoplay is switched off in the application, nothing is started.
        if (!ZJSApplication.getInstance().isAutoPlay()) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) newsRecyclerView.getLayoutManager();

        for (int i = 0; i < visibleCount; i++) {

            int pos = firstVisible + i;
            // Skips positions outside newsList, such as the negative indices produced while header
            // rows are visible, or a footer row.
            if (isOutOfRange(pos)) continue;

            if ((newsList.get(pos).news_type == 2
                    || newsList.get(pos).news_type == 18)
                    && layoutManager != null
                    && layoutManager.getChildAt(i) != null
                    && layoutManager.getChildAt(i).findViewById(R.id.media_view) != null) {
                View view = layoutManager.getChildAt(i).findViewById(R.id.media_view);

                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                int size = view.getMeasuredHeight();
                // A media view counts as fully visible only when its visible rect covers its whole
                // measured height. Example: for a height of 400, a rect from 0 to 400 plays, while
                // a rect from 120 to 400 (top clipped) is skipped.
                if (rect.top == 0 && rect.bottom == size) {
                    newsAdapter.playVideoByPosition(pos);
                    // Stops after the first match, so each check starts at most one video.
                    break;
                }
            }
        }
    }

    public void loadFromPresenter() {
        presenter.loadChannels();
    }

    /**
     * Empties the adapter so the old channel's rows disappear at once, then requests page 1 for
     * the current channelId.
     */
    public final void clearNews() {
        List<News> newNews = new ArrayList<>();
        newsAdapter.setNewData(newNews);
        reloadNews();
    }

    public int getLoadedPage() {
        return loadedPage;
    }

    /**
     * Converts adapter positions to newsList indices by removing header rows. Example: first 4,
     * last 9 with 1 header gives 3 and 8, so visibleCount is 6.
     */
    public final void updateVisibleRange() {
        firstVisible =
                ((LinearLayoutManager) newsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() - newsAdapter.getHeaderLayoutCount();
        lastVisible =
                ((LinearLayoutManager) newsRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - newsAdapter.getHeaderLayoutCount();
        visibleCount = lastVisible - firstVisible + 1;
    }

    /**
     * Creates the department guide adapter the first time, or refreshes it with the current list.
     * departChannels may have been replaced by a newer channel response since the adapter was
     * built.
     */
    public final void setupDepartGuide() {
        if (departGuideAdapter == null) {
            departGuideAdapter = new GovDepartGuideAdapter(activity, departChannels);
            departGuideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Choosing a channel in the guide selects it as in the drawer, hides the
                    // overlay, locks the drawer closed and marks the guide as done so later tab
                    // switches skip it.
                    onChannelClick(position);
                    findView(R.id.fl_channel_guide).setVisibility(View.GONE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    departGuideShown = true;
                }
            });
            departGuideAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The subscribe button's selected state means "already subscribed", so a tap
                    // on a selected button offers to unsubscribe instead.
                    if (view.getId() == R.id.tv_subscribe) {
                        if (view.isSelected()) {
                            showUnsubscribeDialog(position);
                        } else {
                            showSubscribeDialog(position);
                        }
                    }
                }
            });
        } else {
            departGuideAdapter.setNewData(departChannels);
        }
        // Removes the 5dp padding that setupAreaGuide puts on this shared guide recycler.
        channelGuideRecycler.setPadding(0, 0, 0, 0);
        setupRecyclerView(channelGuideRecycler, departGuideAdapter, null);
    }

    /**
     * City counterpart of setupDepartGuide. Finishing this guide sets orgGuideShown.
     */
    public final void setupCityGuide() {
        if (cityGuideAdapter == null) {
            cityGuideAdapter = new GovDepartGuideAdapter(activity, cityChannels);
            cityGuideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onChannelClick(position);
                    findView(R.id.fl_channel_guide).setVisibility(View.GONE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    orgGuideShown = true;
                }
            });
            cityGuideAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.tv_subscribe) {
                        if (view.isSelected()) {
                            showUnsubscribeDialog(position);
                        } else {
                            showSubscribeDialog(position);
                        }
                    }
                }
            });
        } else {
            cityGuideAdapter.setNewData(cityChannels);
        }
        channelGuideRecycler.setPadding(0, 0, 0, 0);
        setupRecyclerView(channelGuideRecycler, cityGuideAdapter, null);
    }

    /**
     * Used when the selected tab has no channels. It hides the channel name and subscribe button,
     * sets channelId to -1 and empties the list without requesting any news.
     */
    public final void resetChannelState() {
        subscribeText.setVisibility(View.GONE);
        channelName.setVisibility(View.GONE);
        channelId = -1;
        List<News> news = new ArrayList<>();
        newsAdapter.setNewData(news);
    }

    /**
     * Shows the area tab. It unlocks the drawer so the channel list can be opened, and shows the
     * guide overlay on first use when channels exist. It then selects the saved area channel and
     * loads page 1 for it.
     */
    public final void showAreaChannels() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (areaChannels == null) areaChannels = new ArrayList<>();
        channelAdapter.setNewData(areaChannels);

        if (!areaGuideShown && areaChannels.size() != 0) {
            findView(R.id.fl_channel_guide).setVisibility(View.VISIBLE);
            setupAreaGuide(3);
        } else {
            findView(R.id.fl_channel_guide).setVisibility(View.GONE);
        }

        // With no channels the method stops here, so no news request is made for the -1 channel
        // id.
        if (areaChannels.size() == 0) {
            resetChannelState();
            return;
        }

        showSubscribeLayout();
        // Clamps a stale index left from an earlier, longer list. Example: areaIndex 5 with 3
        // channels becomes 0.
        if (areaIndex >= areaChannels.size()) {
            areaIndex = 0;
        }

        channelId = areaChannels.get(areaIndex).channelId;
        channelName.setText(areaChannels.get(areaIndex).name);
        updateSubscribeButton();

        clearNews();
    }

    /**
     * Fills the shared guide recycler with a grid of area channels. Each item is given width w =
     * (screen width - 2 × 5dp) / columns. Example: a 1080px screen at density 3 gives 5dp = 15px,
     * so (1080 - 30) / 3 = 350px.
     */
    public final void setupAreaGuide(int columns) {
        int padding = DensityUtils.dp2px(5);
        int w = (DensityUtils.getScreenWidth() - padding * 2) / columns;

        channelGuideRecycler.setPadding(padding, padding, padding, padding);
        channelGuideRecycler.setLayoutManager(new GridLayoutManager(activity, 3));

        if (areaGuideAdapter == null) {
            areaGuideAdapter = new GovAreaGuideAdapter(activity, areaChannels, w);
            areaGuideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onChannelClick(position);
                    findView(R.id.fl_channel_guide).setVisibility(View.GONE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    areaGuideShown = true;
                }
            });

            areaGuideAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.tv_subscribe) {
                        if (view.isSelected()) {
                            showUnsubscribeDialog(position);
                        } else {
                            showSubscribeDialog(position);
                        }
                    }
                }
            });
        } else {
            areaGuideAdapter.setNewData(areaChannels);
        }

        channelGuideRecycler.setAdapter(areaGuideAdapter);
    }

    /**
     * Department version of showAreaChannels. It takes the same steps, but swaps the drawer
     * adapter's data after deciding about the guide.
     */
    public final void showDepartChannels() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (departChannels == null) departChannels = new ArrayList<>();

        if (!departGuideShown && departChannels.size() != 0) {
            findView(R.id.fl_channel_guide).setVisibility(View.VISIBLE);
            setupDepartGuide();
        } else {
            findView(R.id.fl_channel_guide).setVisibility(View.GONE);
        }

        channelAdapter.setNewData(departChannels);
        if (departChannels.size() == 0) {
            resetChannelState();
            return;
        }

        showSubscribeLayout();
        if (departIndex >= departChannels.size()) {
            departIndex = 0;
        }

        channelId = departChannels.get(departIndex).channelId;
        channelName.setText(departChannels.get(departIndex).name);
        updateSubscribeButton();

        clearNews();
    }

    /**
     * Home tab. It hides the guide and subscribe bar, closes and locks the drawer, switches back
     * to the default channel and reloads page 1.
     */
    public final void hideChannelGuide() {
        findView(R.id.fl_channel_guide).setVisibility(View.GONE);
        findView(R.id.subscribe_layout).setVisibility(View.GONE);
        drawerLayout.closeDrawers();
        channelId = com.torvenia.common.utils.ConstanceValue.DEFAULT_GOV_CHANNEL_ID;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        clearNews();
    }

    /**
     * City version of showAreaChannels. Whether its guide shows depends on orgGuideShown.
     */
    public final void showCityChannels() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (cityChannels == null) cityChannels = new ArrayList<>();
        if (!orgGuideShown && cityChannels.size() != 0) {
            findView(R.id.fl_channel_guide).setVisibility(View.VISIBLE);
            setupCityGuide();
        } else {
            findView(R.id.fl_channel_guide).setVisibility(View.GONE);
        }

        channelAdapter.setNewData(cityChannels);
        if (cityChannels.size() == 0) {
            resetChannelState();
            return;
        }

        showSubscribeLayout();
        if (cityIndex >= cityChannels.size()) {
            cityIndex = 0;
        }

        channelId = cityChannels.get(cityIndex).channelId;
        channelName.setText(cityChannels.get(cityIndex).name);
        updateSubscribeButton();

        clearNews();
    }

    /**
     * Stops any playing video. On a tab change it shows that tab's channels. When the same tab is
     * chosen again, it scrolls to the top if the list is scrolled, and otherwise starts a pull
     * refresh.
     */
    public final void onTabClick() {
        newsAdapter.stopCurVideo();
        if (currentTab != lastTab) {
            showTabChannels();
            lastTab = currentTab;
            return;
        }

        if (newsRecyclerView.canScrollVertically(-1)) {
            newsRecyclerView.scrollToPosition(0);
        } else {
            scrollOrRefresh();
        }

        lastTab = currentTab;
    }

    public void scrollOrRefresh() {
        // The refresh view's listener answers this with onRefresh, which calls reloadNews.
        refreshView.startRefresh();
    }

    /**
     * Skips the call until the presenter and marquee exist. The keywords come back through
     * showHotInfo.
     */
    public final void updateHotSearch() {
        if (presenter != null && hotSearchMarquee != null) {
            presenter.loadHotInfo();
        }
    }

    public final void showTabChannels() {
        switch (currentTab) {
            case 0:
                hideChannelGuide();
                break;
            case 1:
                showAreaChannels();
                break;
            case 2:
                showDepartChannels();
                break;
            case 3:
                showCityChannels();
                break;
            default:
                break;
        }
    }

    /**
     * Resets is_subcribe on the channel recorded in subscribeState, so that only one channel shows
     * as subscribed. It must run before a new subscription overwrites the record. If nothing is
     * recorded (subscribe_pos -1), it does nothing.
     */
    public final void clearSubscribeTag() {
        if (subscribeState.subscribe_pos != -1) {
            if (subscribeState.tag_selected == 1) {
                areaChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                // The guide rows are refreshed only while the overlay is showing. The next setup
                // call rebinds them from the same list anyway.
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (areaGuideAdapter != null) {
                        areaGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (subscribeState.tag_selected == 2) {
                departChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (departGuideAdapter != null) {
                        departGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (subscribeState.tag_selected == 3) {
                cityChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (cityGuideAdapter != null) {
                        cityGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            }
            // The drawer adapter shows only the current tab's list, so its row and the subscribe
            // button are refreshed only when the cleared subscription belongs to this tab.
            if (subscribeState.tag_selected == currentTab) {
                channelAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                updateSubscribeButton();
            }
        }
    }

    /**
     * The mask appears after a failed first load. Tapping it retries both news and channels
     * through lazyLoad.
     */
    public final void onMaskClick() {
        lazyLoad();
    }

    public final void showSubscribeLayout() {
        findView(R.id.subscribe_layout).setVisibility(View.VISIBLE);
        subscribeText.setVisibility(View.VISIBLE);
        channelName.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the refresh to the view's message queue, so it runs after the current work such as
     * closing the drawer. The refresh ends in reloadNews.
     */
    public void startRefresh() {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefresh();
            }
        });
    }

    /**
     * Starts a fresh load. It resets both page counters to 1, clears the load-complete flag and
     * requests page 1. Tabs stay disabled until hideLoading runs from showGovNewsList or
     * onLoadError, so the tab cannot change while page 1 is loading.
     */
    public final void reloadNews() {
        newsAdapter.stopCurVideo();
        page = 1;
        loadedPage = page;
        refreshView.setLoadComplete(false);
        presenter.loadNews(channelId, page);
        setTabsEnabled(false);
    }

    /**
     * Ends a load: it enables the tabs and pull refresh again and stops the refresh animation.
     */
    public final void hideLoading() {
        setTabsEnabled(true);
        setRefreshEnabled(true);
        stopLoadingAnim();
    }

    public final void stopLoadingAnim() {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.stopRefresh();
            }
        });
    }

    /**
     * Handles a channel that the presenter holds as pending. Types 1 to 3 click the matching tab
     * radio, which goes through onClick to set currentTab unless that tab is already current, then
     * select the channel by id. Type 4 switches to home. The pending value is cleared afterwards,
     * so it is handled only once.
     */
    public final void checkPendingChannel() {
        if (presenter.getPendingChannel() != null) {
            ChannelInfo tempChannel = presenter.getPendingChannel();
            // This local variable hides the field of the same name. selectChannel is the method
            // that writes the field.
            long channelId = tempChannel.getId();
            switch (tempChannel.getChannel_type()) {
                case 1:
                    areaRadio.performClick();
                    selectChannel(channelId);
                    break;
                case 2:
                    departRadio.performClick();
                    selectChannel(channelId);
                    break;
                case 3:
                    orgRadio.performClick();
                    selectChannel(channelId);
                    break;
                case 4:
                    homeRadio.performClick();
                    break;
                default:
                    break;
            }
            presenter.setPendingChannel(null);
        }
    }

    /**
     * Shows "subscribed" only when the recorded subscription is on the current tab, at that tab's
     * selected index, and that channel's is_subcribe is non-zero. Example: tag_selected 2 and
     * subscribe_pos 4, with tab 2 selected and departIndex 4, reads departChannels[4]. Every other
     * case shows the unselected "subscribe" text.
     */
    public final void updateSubscribeButton() {
        if (subscribeState.tag_selected == currentTab) {
            if (subscribeState.subscribe_pos == areaIndex && subscribeState.tag_selected == 1) {
                if (areaChannels.get(areaIndex).is_subcribe == 0) {
                    subscribeText.setSelected(false);
                    subscribeText.setText(getString(R.string.subscribe));
                } else {
                    subscribeText.setSelected(true);
                    subscribeText.setText(getString(R.string.subscribed));
                }
            } else if (subscribeState.subscribe_pos == departIndex && subscribeState.tag_selected == 2) {
                if (departChannels.get(departIndex).is_subcribe == 0) {
                    subscribeText.setSelected(false);
                    subscribeText.setText(getString(R.string.subscribe));
                } else {
                    subscribeText.setSelected(true);
                    subscribeText.setText(getString(R.string.subscribed));
                }
            } else if (subscribeState.subscribe_pos == cityIndex && subscribeState.tag_selected == 3) {
                if (cityChannels.get(cityIndex).is_subcribe == 0) {
                    subscribeText.setSelected(false);
                    subscribeText.setText(getString(R.string.subscribe));
                } else {
                    subscribeText.setSelected(true);
                    subscribeText.setText(getString(R.string.subscribed));
                }
            } else {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            }
        } else {
            subscribeText.setSelected(false);
            subscribeText.setText(getString(R.string.subscribe));
        }
    }

    /**
     * Result from the video screens opened by item clicks. When playback did not finish, the
     * returned time is stored on that item and inline playback resumes there. An index or time of
     * -1 means the extra was missing, and the result is then ignored. Nothing happens when
     * autoplay is off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == com.torvenia.common.utils.ConstanceValue.REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data == null || !ZJSApplication.getInstance().isAutoPlay())
                return;

            boolean isPlayFinish = data.getBooleanExtra("isPlayFinish", true);
            if (!isPlayFinish) {
                int index = data.getIntExtra("position", -1);
                long playTime = data.getLongExtra("duration", -1);
                if (index != -1 && playTime != -1) {
                    News news = newsAdapter.getData().get(index);
                    news.currentPosition = playTime;
                    newsAdapter.playVideoByPosition(index);
                }
            }
        }
    }

    /**
     * Tab radios return early when their tab is already current, so onTabClick only runs for a
     * real change.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.gove_home:
                if (currentTab == 0) return;
                currentTab = 0;
                onTabClick();
                break;
            case R.id.gove_area:
                if (currentTab == 1) return;
                currentTab = 1;
                onTabClick();
                break;
            case R.id.gove_depart:
                if (currentTab == 2) return;
                currentTab = 2;
                onTabClick();
                break;
            case R.id.gove_org:
                if (currentTab == 3) return;
                currentTab = 3;
                onTabClick();
                break;
            case R.id.show_menu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.search_layout:
                // Request code 36 is also used by the hot-search marquee, which opens the same
                // search screen.
                activity.startActivityForResult(new Intent(getActivity(), SearchActivity.class), 36);
                break;
            case R.id.img_close_drawer:
                drawerLayout.closeDrawers();
                break;
            case R.id.subscribe_text:
                // Chooses the selected channel of the current tab. On the home tab the default
                // branch leaves areaIndex in place.
                int index = areaIndex;
                switch (currentTab) {
                    case 1:
                        index = areaIndex;
                        break;
                    case 2:
                        index = departIndex;
                        break;
                    case 3:
                        index = cityIndex;
                        break;
                    default:
                        break;
                }
                if (v.isSelected()) {
                    showUnsubscribeDialog(index);
                } else {
                    showSubscribeDialog(index);
                }
                break;
            case R.id.mask_layout:
                onMaskClick();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the guide-done flags so the overlays do not appear again after the fragment is
     * recreated. A missing key reads as false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            departGuideShown = savedInstanceState.getBoolean("depart");
            areaGuideShown = savedInstanceState.getBoolean("area");
            orgGuideShown = savedInstanceState.getBoolean("org");
        }
    }

    @Override
    public void onPause() {
        // The adapter is null until initData has run.
        if (newsAdapter != null) newsAdapter.stopCurVideo(true);
        super.onPause();
    }

    /**
     * Reapplies the skin mode and refreshes hot search. A pending channel is handled here only
     * after the first load and once channels exist, because checkPendingChannel indexes the
     * channel lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GrayActivity) activity).loadSkinMode();
        updateHotSearch();
        if (!firstLoad && channelsLoaded) {
            checkPendingChannel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("depart", departGuideShown);
        outState.putBoolean("area", areaGuideShown);
        outState.putBoolean("org", orgGuideShown);
    }

    public void setChannelChangedListener(OnChannelChangedListener listener) {
        this.channelChangedListener = listener;
    }

    /**
     * Attaches every click, refresh, load-more and scroll listener. channelAdapter and newsAdapter
     * must already have been created by initData, and the views by initView.
     */
    @Override
    public void initEvent() {
        homeRadio.setOnClickListener(this);
        areaRadio.setOnClickListener(this);
        departRadio.setOnClickListener(this);
        orgRadio.setOnClickListener(this);
        showMenuButton.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        maskLayout.setOnClickListener(this);

        hotSearchMarquee.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, @NotNull final View textView) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("key",
                        presenter.hotInfos != null && presenter.hotInfos.size() > 0 ? presenter.hotInfos.get(position).getKeyword() : "");
                activity.startActivityForResult(intent, 36);
            }
        });
        findView(R.id.search_layout).setOnClickListener(this);
        findView(R.id.img_close_drawer).setOnClickListener(this);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reloadNews();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                super.onHeaderMove(headerMovePercent, offsetY);
                // A move percent of 0 with the list at its top means the pull header has fully
                // retracted, so the visible range is recomputed and autoplay is checked.
                if (headerMovePercent == 0 && ZJSApplication.getInstance().isAutoPlay() && !newsRecyclerView.canScrollVertically(-1)) {
                    updateVisibleRange();
                    checkAdVisible();
                }
            }
        });

        channelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.gove_channel_layout:
                        onChannelClick(position);
                        break;
                    case R.id.subscribe_text:
                        if (view.isSelected()) {
                            showUnsubscribeDialog(position);
                        } else {
                            showSubscribeDialog(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picks the screen by item kind, testing in order: the 24-hour flag, 12 advert, 8
                // web page, 2 video, 18 interactive video, and a generic news screen otherwise.
                // The video screens receive the current inline play time and the list position,
                // and both come back through onActivityResult.
                News news = newsList.get(position);
                if (news != null) {
                    if (news.is_24h_news == 1) {
                        startActivity(new Intent(activity, Hot24HourActivity.class));
                    } else if (news.news_type == 12) {
                        NewsUtilsKt.openAdvertisement(getActivity(), news.linkUrl);
                    } else if (news.news_type == 8) {
                        startActivity(WebViewActivity.newIntent(activity, 0, news.linkUrl));
                    } else if (news.news_type == 2) {
                        long playTime = newsAdapter.getVideoPosition(position);
                        startActivityForResult(VideoNewsActivity.newIntent(activity, news.news_id, channelId, playTime, position), com.torvenia.common.utils.ConstanceValue.REQUEST_CODE_VIDEO);
                    } else if (news.news_type == 18) {
                        long playTime = newsAdapter.getVideoPosition(position);
                        startActivityForResult(InteractiveVideoActivity.newIntent(activity, news.news_id, channelId, playTime, position), com.torvenia.common.utils.ConstanceValue.REQUEST_CODE_VIDEO);
                    } else {
                        NewsUtils.openNews(activity, news.news_type, news.news_id, channelId);
                    }
                }
            }
        });
        newsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.share_img:
                        showShareDialog(position);
                        break;
                    case R.id.collection_img:
                        collectNews(position);
                        break;
                    case R.id.cover_image:
                        onHeaderClick(position);
                        break;
                    default:
                        break;
                }
            }
        });
        newsAdapter.setCarouselClickListener(new Function1<Carousel, Unit>() {
            @Override
            public Unit invoke(Carousel carousel) {
                if (carousel == null) return Unit.INSTANCE;
                NewsUtils.openCarousel(activity, carousel, channelId);
                return Unit.INSTANCE;
            }
        });
        newsAdapter.setColumnClickListener2(new Function1<HomeColumn, Unit>() {
            @Override
            public Unit invoke(HomeColumn homeColumnInfo) {
                NewsUtils.openNews(activity, homeColumnInfo.news_type, homeColumnInfo.id, channelId);
                return Unit.INSTANCE;
            }
        });

        // When page is -1, no request is made: the refresh view is marked complete and load-more
        // is ended, unless the list is empty. Otherwise the current page is remembered for error
        // recovery and the next page is requested. Example: after page 1, loadedPage becomes 1 and
        // page 2 is requested.
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (page == -1) {
                    refreshView.setLoadComplete(true);
                    if (newsList == null || newsList.size() == 0) return;
                    newsAdapter.loadMoreEnd();
                } else {
                    loadedPage = page;
                    page++;
                    presenter.loadNews(channelId, page);
                }
            }
        }, newsRecyclerView);

        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is checked only when scrolling stops. The visible range itself is kept
                // up to date on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkAdVisible();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateVisibleRange();
            }
        });
    }

    /**
     * Makes a channel in the current tab's list the selected one. Tapping the channel that is
     * already selected does nothing. Otherwise the old row is cleared and the new one highlighted,
     * and channelId, the name and the subscribe button are updated. On the home tab none of the
     * branches applies, but the drawer still closes and a refresh starts.
     */
    public final void onChannelClick(int position) {
        if (currentTab == 1) {
            if (position == areaIndex) {
                return;
            }
            areaChannels.get(areaIndex).is_selected = false;
            channelAdapter.notifyItemChanged(areaIndex);
            areaIndex = position;
            areaChannels.get(areaIndex).is_selected = true;
            channelAdapter.notifyItemChanged(areaIndex);
            channelId = areaChannels.get(position).channelId;
            channelName.setText(areaChannels.get(position).name);
            if (areaChannels.get(position).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }

        } else if (currentTab == 2) {
            if (position == departIndex) {
                return;
            }
            departChannels.get(departIndex).is_selected = false;
            channelAdapter.notifyItemChanged(departIndex);
            departIndex = position;
            departChannels.get(departIndex).is_selected = true;
            channelAdapter.notifyItemChanged(departIndex);
            channelId = departChannels.get(position).channelId;
            channelName.setText(departChannels.get(position).name);
            if (departChannels.get(position).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }
        } else if (currentTab == 3) {
            if (position == cityIndex) {
                return;
            }
            cityChannels.get(cityIndex).is_selected = false;
            channelAdapter.notifyItemChanged(cityIndex);
            cityIndex = position;
            cityChannels.get(cityIndex).is_selected = true;
            channelAdapter.notifyItemChanged(cityIndex);
            channelId = cityChannels.get(position).channelId;
            channelName.setText(cityChannels.get(position).name);
            if (cityChannels.get(position).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }
        }
        // Closes the drawer first; startRefresh then reaches reloadNews for the new channelId.
        drawerLayout.closeDrawers();
        startRefresh();
    }

    /**
     * Opens the share and more dialog for one row, built from that row's id, share flag, URL,
     * title, image and digest.
     */
    public final void showShareDialog(int position) {
        newsMoreDialog = new NewsMoreDialog.Builder().setActivityAndNews(activity,
                new NewsMore(newsList.get(position).news_id, newsList.get(position).share_flag, newsList.get(position).share_url
                        , newsList.get(position).title, newsList.get(position).share_img, newsList.get(position).news_digest, null)).build();
        newsMoreDialog.show();
    }

    /**
     * Asks for confirmation before subscribing. Nothing happens when checkLogin returns false. A
     * single dialog is reused, and its confirm listener is replaced on each call so that it uses
     * the latest position.
     */
    public final void showSubscribeDialog(final int position) {
        boolean isLogin = Utils.checkLogin(activity);
        if (!isLogin) {
            return;
        }

        if (tipsDialog == null) {
            tipsDialog = ShowTipsDialog.create(activity, R.style.dialogStyle);
        }

        tipsDialog.setClickConfirmListener(new ShowTipsDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The channel id is resolved when the user confirms, from whichever tab is current
                // then. On the home tab it stays -1. The response comes back through
                // showSubscribeResult.
                long channelId = -1;
                if (currentTab == 1) {
                    channelId = areaChannels.get(position).channelId;
                } else if (currentTab == 2) {
                    channelId = departChannels.get(position).channelId;
                } else if (currentTab == 3) {
                    channelId = cityChannels.get(position).channelId;
                }
                presenter.subscribeChannel(channelId, position);
            }
        });
        tipsDialog.show();

        String channeName = "";
        if (currentTab == 1) {
            channeName = areaChannels.get(position).name;
        } else if (currentTab == 2) {
            channeName = departChannels.get(position).name;
        } else if (currentTab == 3) {
            channeName = cityChannels.get(position).name;
        }
        tipsDialog.showSubscribeTips(channeName);
    }

    /**
     * Handles the first page. A page shorter than PAGE_SIZE marks the end of the list by setting
     * page to -1. Only the first type-16 item is examined: if its image_map marks it as suspended,
     * it becomes the pull-header advert and is removed from the rows. The resulting list then
     * becomes newsList and the adapter's data.
     */
    public void onNewsLoadedList(List<News> loadedNews) {
        if (loadedNews != null && loadedNews.size() < ConstanceValue.PAGE_SIZE)
            this.page = -1;

        for (int i = 0; i < loadedNews.size(); i++) {
            if (loadedNews.get(i).news_type == 16) {
                if (loadedNews.get(i).image_map.is_suspension == 1) {
                    setupHeaderAd(loadedNews.get(i));
                    loadedNews.remove(i);
                }
                break;
            }
        }
        newsList = loadedNews;
        newsAdapter.setNewData(newsList);
    }

    /**
     * Handles later pages. It removes from loadedNews, in place, any item newsList already
     * contains (compared by equals) and returns that same list. A null input gives an empty list.
     * A short page still sets page to -1.
     */
    public List<News> filterNewNews(List<News> loadedNews) {
        if (loadedNews != null && loadedNews.size() < ConstanceValue.PAGE_SIZE)
            this.page = -1;

        List<News> newMoreNewsList = new ArrayList<>();

        if (loadedNews == null) {
            return newMoreNewsList;
        }

        Iterator<News> loadedNewsIterator = loadedNews.iterator();
        while (loadedNewsIterator.hasNext()) {
            News n = loadedNewsIterator.next();
            boolean isContain = newsList.contains(n);
            if (isContain) {
                loadedNewsIterator.remove();
                continue;
            }
        }

        return loadedNews;
    }

    /**
     * Requests news for the current channel unless a channel is pending, because handling a
     * pending channel starts its own refresh. It then loads the channel lists.
     */
    @Override
    public void lazyLoad() {
        if (null == presenter.getPendingChannel()) {
            presenter.loadNews(channelId, page);
        }
        loadFromPresenter();
    }

    @Override
    public void onInvisible() {
        if (newsAdapter != null) {
            newsAdapter.stopCurVideo();
        }
        super.onInvisible();
    }

    @Override
    public void onVisible() {
        // The first visible call loads everything. Later calls handle pending channels. A pending
        // channel reloads channels first when the application asks for it, and showGovChannels then
        // checks the pending channel.
        isVisibleToUser = true;
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        } else if (presenter.getPendingChannel() == null) {
            checkPendingChannel();
        } else {
            if (ZJSApplication.getInstance().needsChannelReload()) {
                loadFromPresenter();
            } else {
                checkPendingChannel();
            }
        }
        // Checked again after 500 ms, and only if the fragment is still visible, so hiding it
        // quickly skips the autoplay.
        newsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser) {
                    updateVisibleRange();
                    checkAdVisible();
                }
            }
        }, 500);
    }

    @Override
    public void initData() {
        // Pads the top bar by the status bar height so that its contents sit below the status bar.
        rootView.findViewById(R.id.layout_bar).setPadding(0, ContextExt.getStatusBarHeight(getContext()), 0, 0);
        rootView.findViewById(R.id.view_1).setBackground(ScrimUtilsKt.createScrimDrawable(48, 42));
        // The news adapter is built over newsList, uses the empty view inflated in initView, and
        // preloads 10 rows before the end.
        newsAdapter = new NewsAdapter<News>(activity, newsList, refreshView, true, false);
        newsAdapter.setDisplayMode(1);
        newsAdapter.setEmptyView(emptyView);
        newsAdapter.setPreLoadNumber(10);
        setupRecyclerView(newsRecyclerView, newsAdapter, null);
        newsAdapter.openLoadAnimation(1);
        newsAdapter.setNotDoAnimationCount(10);

        // The drawer adapter starts on the area list. The show* methods and showGovChannels swap
        // in other lists later.
        channelAdapter = new GovChannelAdapter(activity, areaChannels);
        setupRecyclerView(channelRecyclerView, channelAdapter, null);
    }

    @Override
    public GovernmentPresenter createPresenter() {
        return new GovernmentPresenter(this);
    }

    /**
     * Type 0 means the subscription succeeded. The previously recorded subscription is cleared
     * first, then this tab and position are recorded and marked. Any other type is treated as an
     * unsubscribe: is_subcribe is cleared at the recorded position on the current tab, the rows
     * are refreshed, and the record is reset with init().
     */
    @Override
    public void showSubscribeResult(BaseNewsResp baseNewsResp, int position) {
        if (baseNewsResp.type == 0) {
            // Must run before subscribe_pos is overwritten; otherwise the earlier channel would
            // keep showing as subscribed.
            clearSubscribeTag();
            subscribeState.subscribe_pos = position;
            subscribeState.tag_selected = currentTab;
            if (currentTab == 1) {
                areaChannels.get(subscribeState.subscribe_pos).is_subcribe = 1;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (areaGuideAdapter != null) {
                        areaGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (currentTab == 2) {
                departChannels.get(subscribeState.subscribe_pos).is_subcribe = 1;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (departGuideAdapter != null) {
                        departGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (currentTab == 3) {
                cityChannels.get(subscribeState.subscribe_pos).is_subcribe = 1;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (cityGuideAdapter != null) {
                        cityGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            }
            updateSubscribeButton();
            channelAdapter.notifyItemChanged(subscribeState.subscribe_pos);
        } else {
            if (currentTab == 1) {
                areaChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (areaGuideAdapter != null) {
                        areaGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (currentTab == 2) {
                departChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (departGuideAdapter != null) {
                        departGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            } else if (currentTab == 3) {
                cityChannels.get(subscribeState.subscribe_pos).is_subcribe = 0;
                if (findView(R.id.fl_channel_guide).getVisibility() == View.VISIBLE) {
                    if (cityGuideAdapter != null) {
                        cityGuideAdapter.notifyItemChanged(subscribeState.subscribe_pos);
                    }
                }
            }
            updateSubscribeButton();
            channelAdapter.notifyItemChanged(subscribeState.subscribe_pos);
            // init() runs after the button and row refresh, so those refreshes still read the
            // recorded position.
            subscribeState.init();
        }

        if (channelChangedListener != null) {
            channelChangedListener.onChannelChanged();
        }
    }

    /**
     * Example: pos -1 (a header row) or pos 10 in a 10-item list counts as out of range, and so
     * does any pos when newsList is null.
     */
    public final boolean isOutOfRange(int pos) {
        return pos < 0 || (newsList == null || pos >= newsList.size());
    }

    /**
     * Handles a tap on a row's cover image. click_type 0 opens the linked news item, 1 opens
     * click_url, and any other value does nothing.
     */
    public final void onHeaderClick(int position) {
        NewsHeader imageMap = newsList.get(position).image_map;
        if (imageMap.click_type == 0) {
            NewsUtils.openNews(activity, imageMap.news_type, imageMap.click_news_id, channelId);
        } else if (imageMap.click_type == 1) {
            NewsUtils.openUrl(activity, imageMap.click_url);
        }
    }

    /**
     * Requires login. The favourite result comes back to updateGovNews with the same position.
     */
    public final void collectNews(int position) {
        boolean isLogin = Utils.checkLogin(activity);
        if (!isLogin) {
            return;
        }
        presenter.collectNews(newsList.get(position).news_id, position);
    }

    /**
     * Same flow as showSubscribeDialog, including the same presenter call, but it shows the delete
     * tips text. showSubscribeResult tells the two apart by the response type.
     */
    public final void showUnsubscribeDialog(final int position) {
        boolean isLogin = Utils.checkLogin(activity);
        if (!isLogin) {
            return;
        }
        if (tipsDialog == null) {
            tipsDialog = ShowTipsDialog.create(activity, R.style.dialogStyle);
        }

        tipsDialog.setClickConfirmListener(new ShowTipsDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                long channelId = -1;
                if (currentTab == 1) {
                    channelId = areaChannels.get(position).channelId;
                } else if (currentTab == 2) {
                    channelId = departChannels.get(position).channelId;
                } else if (currentTab == 3) {
                    channelId = cityChannels.get(position).channelId;
                }
                presenter.subscribeChannel(channelId, position);
            }
        });
        tipsDialog.show();

        String channeName = "";
        if (currentTab == 1) {
            channeName = areaChannels.get(position).name;
        } else if (currentTab == 2) {
            channeName = departChannels.get(position).name;
        } else if (currentTab == 3) {
            channeName = cityChannels.get(position).name;
        }
        tipsDialog.showDeleteTips(channeName);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_govement, container, false);
    }

    /**
     * Posted to the refresh view's message queue, like the other refresh-view changes.
     */
    public final void setRefreshEnabled(final boolean enabled) {
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setPullRefreshEnable(enabled);
            }
        });
    }

    /**
     * Inflates one marquee text per hot keyword. A null or empty list keeps the current marquee
     * views.
     */
    @Override
    public void showHotInfo(List<HotInfo> data) {
        if (data == null || data.size() == 0) return;

        List views = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SkinCompatTextView textView = (SkinCompatTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_home_hot_search_marquee, null, false);
            textView.setText(data.get(i).getKeyword());
            views.add(textView);
        }
        hotSearchMarquee.setViews(views);
    }

    /**
     * Looks up the views. The drawer starts locked closed, and only a channel tab unlocks it.
     * Pull-up loading is disabled on the refresh view because paging goes through the adapter's
     * load-more listener. headAdView comes from the custom pull header so that setupHeaderAd can
     * show an advert there. initData relies on refreshView and emptyView being set here.
     */
    @Override
    public void initView(View view) {
        hotSearchMarquee = (UPMarqueeView) findView(R.id.hotSearchMarqueeView);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        drawerLayout.setScrimColor(getResources().getColor(R.color.black5));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        newsRecyclerView = (RecyclerView) findView(R.id.news_recyclerView);
        channelRecyclerView = (RecyclerView) findView(R.id.channel_recyclerview);
        homeRadio = (RadioButton) findView(R.id.gove_home);
        areaRadio = (RadioButton) findView(R.id.gove_area);
        departRadio = (RadioButton) findView(R.id.gove_depart);
        orgRadio = (RadioButton) findView(R.id.gove_org);
        subscribeText = (TextView) findView(R.id.subscribe_text);
        showMenuButton = (ImageView) findView(R.id.show_menu);
        channelName = (TextView) findView(R.id.channel_name);
        emptyView = getLayoutInflater().inflate(R.layout.layout_recyclerview_empty, null, false);
        XRefreshViewAdHeader header = new XRefreshViewAdHeader(activity);
        headAdView = header.headAd;
        refreshView = (XRefreshView) findView(R.id.recycler_content_main_news);
        refreshView.setPinnedTime(500);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(false);
        refreshView.setCustomHeaderView(header);
        maskLayout = (FrameLayout) findView(R.id.mask_layout);
        channelGuideRecycler = (RecyclerView) findView(R.id.rv_channel_guide);
    }

    public void onLoadError() {
        hideLoading();
        setTabsEnabled(true);

        if (maskLayout != null) {
            // With items already shown, the list stays and only load-more is marked failed. With
            // nothing shown, the mask appears and tapping it calls lazyLoad.
            if (newsList != null && newsList.size() != 0) {
                maskLayout.setVisibility(View.GONE);
                newsAdapter.loadMoreFail();
            } else {
                maskLayout.setVisibility(View.VISIBLE);
            }
        }

        // Puts page back to the last good page. Example: a failed request for page 3 after
        // loadedPage 2 leaves page at 2, so the next load-more asks for 3 again.
        page = getLoadedPage();
    }

    /**
     * Disabled by reloadNews while page 1 loads, and enabled again by hideLoading.
     */
    public final void setTabsEnabled(boolean enabled) {
        homeRadio.setEnabled(enabled);
        areaRadio.setEnabled(enabled);
        departRadio.setEnabled(enabled);
        orgRadio.setEnabled(enabled);
    }

    /**
     * Selects a channel by id in the current tab's list. When no row has that id, row 0 is
     * highlighted while channelId is still set to the requested id. An empty list returns at once.
     * On the home tab no list applies, so only the drawer close and refresh run.
     */
    public final void selectChannel(long channelId) {
        List<GovChannel> current = currentTab == 1 ? areaChannels : currentTab == 2 ? departChannels : currentTab == 3 ? cityChannels : null;
        if (current != null && current.size() == 0) return;
        if (currentTab == 1) {
            int selectedIndex = 0;

            for (int i = 0; i < areaChannels.size(); i++) {
                if (channelId == areaChannels.get(i).channelId) {
                    selectedIndex = i;
                    break;
                }
            }

            areaChannels.get(areaIndex).is_selected = false;
            channelAdapter.notifyItemChanged(areaIndex);
            areaIndex = selectedIndex;
            areaChannels.get(areaIndex).is_selected = true;
            channelAdapter.notifyItemChanged(areaIndex);
            this.channelId = channelId;
            channelName.setText(areaChannels.get(selectedIndex).name);
            if (areaChannels.get(selectedIndex).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }
        } else if (currentTab == 2) {
            int selectedIndex = 0;

            for (int i = 0; i < departChannels.size(); i++) {
                if (channelId == departChannels.get(i).channelId) {
                    selectedIndex = i;
                    break;
                }
            }

            departChannels.get(departIndex).is_selected = false;
            channelAdapter.notifyItemChanged(departIndex);
            departIndex = selectedIndex;
            departChannels.get(departIndex).is_selected = true;
            channelAdapter.notifyItemChanged(departIndex);
            this.channelId = channelId;
            channelName.setText(departChannels.get(selectedIndex).name);
            if (departChannels.get(selectedIndex).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }

        } else if (currentTab == 3) {
            int selectedIndex = 0;

            for (int i = 0; i < cityChannels.size(); i++) {
                if (channelId == cityChannels.get(i).channelId) {
                    selectedIndex = i;
                    break;
                }
            }

            cityChannels.get(cityIndex).is_selected = false;
            channelAdapter.notifyItemChanged(cityIndex);
            cityIndex = selectedIndex;
            cityChannels.get(cityIndex).is_selected = true;
            channelAdapter.notifyItemChanged(cityIndex);
            this.channelId = channelId;
            channelName.setText(cityChannels.get(selectedIndex).name);
            if (cityChannels.get(selectedIndex).is_subcribe == 0) {
                subscribeText.setSelected(false);
                subscribeText.setText(getString(R.string.subscribe));
            } else {
                subscribeText.setSelected(true);
                subscribeText.setText(getString(R.string.subscribed));
            }

        }
        drawerLayout.closeDrawers();
        startRefresh();
    }

    /**
     * Hides the error mask, then replaces all three lists from the response. A null response
     * returns before channelsLoaded is set. Each list is scanned for is_subcribe 1: area, then
     * department, then city, with later matches overwriting earlier ones. Each saved index is
     * clamped and its row marked selected. The drawer shows the current tab's list, and the home
     * tab leaves it as it was. Any pending channel is handled afterwards.
     */
    @Override
    public void showGovChannels(GovChannelList channels) {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }

        if (channels == null) return;

        areaChannels = channels.area;

        if (areaChannels != null) {
            for (int i = 0; i < areaChannels.size(); i++) {
                // Sets is_take to 1 on every area channel; the department and city lists are left
                // unchanged.
                areaChannels.get(i).is_take = 1;
                if (areaChannels.get(i).is_subcribe == 1) {
                    subscribeState.subscribe_pos = i;
                    subscribeState.tag_selected = 1;
                }
            }

            if (areaChannels.size() != 0) {
                if (areaIndex >= areaChannels.size()) {
                    areaIndex = 0;
                }

                areaChannels.get(areaIndex).is_selected = true;
            }
        }

        departChannels = channels.department;
        if (departChannels != null) {
            for (int i = 0; i < departChannels.size(); i++) {
                if (departChannels.get(i).is_subcribe == 1) {
                    subscribeState.subscribe_pos = i;
                    subscribeState.tag_selected = 2;
                }
            }

            if (departChannels.size() != 0) {
                if (departIndex >= departChannels.size()) {
                    departIndex = 0;
                }

                departChannels.get(departIndex).is_selected = true;
            }
        }

        cityChannels = channels.city;
        if (cityChannels != null) {
            for (int i = 0; i < cityChannels.size(); i++) {
                if (cityChannels.get(i).is_subcribe == 1) {
                    subscribeState.subscribe_pos = i;
                    subscribeState.tag_selected = 3;
                }
            }

            if (cityChannels.size() != 0) {
                if (cityIndex >= cityChannels.size()) {
                    cityIndex = 0;
                }

                cityChannels.get(cityIndex).is_selected = true;
            }
        }

        if (channelAdapter != null) {
            if (currentTab == 1) channelAdapter.setNewData(areaChannels);
            else if (currentTab == 2) channelAdapter.setNewData(departChannels);
            else if (currentTab == 3) channelAdapter.setNewData(cityChannels);
            updateSubscribeButton();
        }

        checkPendingChannel();

        channelsLoaded = true;
    }

    /**
     * Page 1 first hides the header advert and empties the adapter, so rows and the advert from
     * the previous channel are removed. A null or empty page clears the list on page 1 and marks
     * the end either way. Otherwise page 1 goes through onNewsLoadedList, and later pages are
     * de-duplicated, appended and mark load-more complete.
     */
    @Override
    public void showGovNewsList(GovNewsList newsLoaded) {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }

        List<News> newMoreNewsList = new ArrayList<>();
        if (page == 1) {
            headAdView.setVisibility(View.GONE);
            newsAdapter.setNewData(newMoreNewsList);
        }

        List<News> loadedNews = newsLoaded.pageData;

        if (loadedNews == null) {
            if (page == 1) {
                newsList.clear();
                newsAdapter.setNewData(newsList);
            }

            page = -1;
        } else if (loadedNews.size() == 0) {
            if (page == 1) {
                newsList.clear();
                newsAdapter.setNewData(newsList);
            }
            page = -1;
        } else {
            if (page == 1) {
                onNewsLoadedList(loadedNews);
            } else {
                newMoreNewsList = filterNewNews(loadedNews);
                newsAdapter.addData(newMoreNewsList);
                newsAdapter.loadMoreComplete();
            }
        }
        hideLoading();

        // The delayed autoplay check runs only while page is still 1. A short first page has
        // already set page to -1, so the check is skipped in that case.
        if (page == 1 && ZJSApplication.getInstance().isAutoPlay()) {
            newsRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVisibleRange();
                    checkAdVisible();
                }
            }, 200);
        }
    }

    /**
     * Type 1 means the item is no longer a favourite and any other type means it is one; the row
     * is then redrawn.
     */
    @Override
    public void updateGovNews(BaseNewsResp baseNewsResp, int position) {
        if (baseNewsResp.type == 1) {
            newsList.get(position).news_is_favorite = 0;
        } else {
            newsList.get(position).news_is_favorite = 1;
        }
        newsAdapter.notifyItemChanged(position);
    }

    /**
     * Shows the header advert image for a suspended type-16 item. Tapping it follows the same
     * click_type rules as onHeaderClick.
     */
    public final void setupHeaderAd(final News news) {
        if (news == null) return;
        headAdView.setVisibility(View.VISIBLE);
        final ImageView headAdImg = headAdView.findViewById(R.id.cover_image);
        Glide.with(activity)
                .load(news.image_map.image_url)
                .apply(Utils.glideOptions)
                .into(headAdImg);
        headAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.image_map.click_type == 0) {
                    NewsUtils.openNews(activity, news.image_map.news_type, news.image_map.click_news_id, channelId);
                } else if (news.image_map.click_type == 1) {
                    NewsUtils.openUrl(activity, news.image_map.click_url);
                }
            }
        });
    }

    /**
     * Notified after each subscribe or unsubscribe response, so that other screens can refresh
     * their channel data.
     */
    public interface OnChannelChangedListener {
        void onChannelChanged();
    }

}
