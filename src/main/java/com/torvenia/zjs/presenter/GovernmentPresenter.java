/*
 * Loads the government section's data and sends its user actions, each as a signed request through
 * Api.services. Every request builds its sign text from its fields, the sign key and one
 * timestamp, hashes it with MD5Util.md5, composes RxUtil.create() and subscribes one of the nested
 * observers. Each observer must get its presenter field set before subscribe, since onSubscribe
 * hands the Disposable to presenter.addDisposable and the result callbacks reach presenter.view.
 * loadChannels always chains loadHotInfo, whose result is also kept in hotInfos; pendingChannel is
 * only stored here for the screen to read and clear.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.ChannelInfo;
import com.torvenia.zjs.model.GovChannelList;
import com.torvenia.zjs.model.GovNewsList;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IGovernmentView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/***
 * 政务 presenter
 */
public class GovernmentPresenter extends BaseMainPresenter<IGovernmentView> {
    /**
     * Last hot search list handed in by HotInfoObserver; it holds whatever onSuccess received, so
     * it can be null even after that request has answered.
     */
    public List<HotInfo> hotInfos;

    /**
     * A channel a push or another screen asked to open; the screen opens it once its channels are
     * there, then clears it.
     */
    private ChannelInfo pendingChannel;

    protected GovernmentPresenter() {
        super(null);
    }

    public GovernmentPresenter(IGovernmentView view) {
        super(view);
    }

    public ChannelInfo getPendingChannel() {
        return pendingChannel;
    }

    public void setPendingChannel(ChannelInfo channel) {
        pendingChannel = channel;
    }

    /** The government channels, then the hot search words. The user id takes part in the sign only when set. */
    public void loadChannels() {
        String userId = ZJSApplication.getInstance().getUserInfo().user_id;
        String timestamp = Utils.currentTimestamp();
        // Blank means null, empty or only whitespace: such an id adds nothing, so the sign text is
        // just signKey + timestamp, while the request still gets userId as it was read.
        String sign = (userId == null || userId.trim().isEmpty() ? "" : userId) + ConstanceValue.signKey + timestamp;
        GovChannelsObserver observer = new GovChannelsObserver();
        // Must be set before subscribe, because onSubscribe dereferences presenter at once.
        observer.presenter = this;
        // The same timestamp string goes into both the sign and the request, so it is read only
        // once per call.
        Api.services.getGoveChannelList(userId, ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
        // Started without waiting for the channel answer, so the two requests are in flight
        // together.
        loadHotInfo();
    }

    public void loadHotInfo() {
        String timestamp = Utils.currentTimestamp();
        HotInfoObserver observer = new HotInfoObserver();
        observer.presenter = this;
        // The sign here is only signKey + timestamp, with no user id.
        Api.services.getHotSearch(ConstanceValue.signKey, timestamp, MD5Util.md5(ConstanceValue.signKey + timestamp))
                .compose(RxUtil.create())
                .subscribe(observer);
    }

    /** A page of a channel's news, with the device described as the other news lists describe it. */
    public void loadNews(long channelId, int page) {
        ZJSApplication app = ZJSApplication.getInstance();
        // getLoginUserId must not return null, as isEmpty is called on it below.
        String userId = app.getLoginUserId();
        String timestamp = Utils.currentTimestamp();
        String deviceId = UserUtils.getDeviceId();
        // Field order: channelId, userId, page, pageSize, equipment type, device id, version,
        // screen size, key, timestamp. With channelId 5, userId "" and page 1 the text begins "51"
        // then pageSize; an empty id adds nothing to the text while the request sends null in its
        // place.
        String sign = "" + channelId + userId + page + ConstanceValue.pageSize + app.getEquipmentType2() + deviceId
                + app.getVersion2() + app.getScreenSize2() + ConstanceValue.signKey + timestamp;
        GovNewsListObserver observer = new GovNewsListObserver();
        observer.presenter = this;
        Api.services.getGoveNewsList(channelId, userId.isEmpty() ? null : userId, page, ConstanceValue.pageSize,
                app.getEquipmentType2(), deviceId, app.getVersion2(), app.getScreenSize2(),
                ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
    }

    /** Collects (or uncollects) the news at the list position; the list item is updated with the answer. */
    public void collectNews(String newsId, int position) {
        String userId = ZJSApplication.getInstance().getLoginUserId();
        String token = ZJSApplication.getInstance().getToken();
        String timestamp = Utils.currentTimestamp();
        // Order is newsId, userId, token, key, timestamp; an empty userId adds nothing to the text
        // and goes out as null.
        String sign = newsId + userId + token + ConstanceValue.signKey + timestamp;
        CollectGovNewsObserver observer = new CollectGovNewsObserver();
        observer.presenter = this;
        // Carried through to updateGovNews so the view knows which row the answer belongs to.
        observer.position = position;
        Api.services.sendCollectNews(newsId, userId.isEmpty() ? null : userId, token,
                ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
    }

    /** Subscribes to (or unsubscribes from) a channel; the view gets the answer with the channel's list position. */
    public void subscribeChannel(long channelId, int position) {
        String userId = ZJSApplication.getInstance().getLoginUserId();
        String token = ZJSApplication.getInstance().getToken();
        String timestamp = Utils.currentTimestamp();
        // Unlike collectNews, the user id comes first here, then the channel id and the token.
        String sign = userId + channelId + token + ConstanceValue.signKey + timestamp;
        SubscribeChannelObserver observer = new SubscribeChannelObserver();
        observer.presenter = this;
        observer.position = position;
        Api.services.subscribeGovernmentChannel(userId.isEmpty() ? null : userId, channelId, token,
                ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
    }

    /**
     * Sends the channel list to showGovChannels; hideLoading runs both from onResponse and after
     * the base error handling.
     */
    public static class GovChannelsObserver extends NewsObserver<com.torvenia.zjs.model.GovChannelList> {

        public GovernmentPresenter presenter;

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            this.presenter.addDisposable(d);
        }

        @Override
        public void onSuccess(@Nullable GovChannelList t) {
            this.presenter.view.showGovChannels(t);
        }

        @Override
        public void onError(@NotNull Throwable e) {
            // Base handling runs first, then the loading indicator is hidden.
            super.onError(e);
            this.presenter.view.hideLoading();
        }

        @Override
        public void onResponse(@NotNull ResultResponse<GovChannelList> t) {
            this.presenter.view.hideLoading();
        }
    }

    /**
     * Same shape as GovChannelsObserver, but for one page of channel news, which goes to
     * showGovNewsList.
     */
    public static class GovNewsListObserver extends NewsObserver<com.torvenia.zjs.model.GovNewsList> {

        public GovernmentPresenter presenter;

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            this.presenter.addDisposable(d);
        }

        @Override
        public void onSuccess(@Nullable GovNewsList t) {
            this.presenter.view.showGovNewsList(t);
        }

        @Override
        public void onError(@NotNull Throwable e) {
            super.onError(e);
            this.presenter.view.hideLoading();
        }

        @Override
        public void onResponse(@NotNull ResultResponse<GovNewsList> t) {
            this.presenter.view.hideLoading();
        }
    }

    /**
     * Answers collectNews; only onSuccess is overridden, so a failure gets just NewsObserver's own
     * handling and no loading state is touched.
     */
    public static class CollectGovNewsObserver extends NewsObserver<com.torvenia.zjs.model.BaseNewsResp> {

        public GovernmentPresenter presenter;

        public int position;

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            this.presenter.addDisposable(d);
        }

        @Override
        public void onSuccess(@Nullable BaseNewsResp t) {
            this.presenter.view.updateGovNews(t, this.position);
        }
    }

    /**
     * Answers subscribeChannel, passing back the row position it was built with.
     */
    public static class SubscribeChannelObserver extends NewsObserver<com.torvenia.zjs.model.BaseNewsResp> {

        public GovernmentPresenter presenter;

        public int position;

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            this.presenter.addDisposable(d);
        }

        @Override
        public void onSuccess(@Nullable BaseNewsResp t) {
            this.presenter.view.showSubscribeResult(t, this.position);
        }
    }

    /**
     * Stores the list in presenter.hotInfos before showing it, so later readers of that field see
     * the same list the view got.
     */
    public static class HotInfoObserver extends NewsObserver<List<HotInfo>> {

        public GovernmentPresenter presenter;

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            this.presenter.addDisposable(d);
        }

        @Override
        public void onSuccess(@Nullable List<HotInfo> t) {
            this.presenter.hotInfos = t;
            this.presenter.view.showHotInfo(t);
        }
    }
}
