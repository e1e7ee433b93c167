package com.torvenia.zjs.presenter;

import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.model.ChannelInfo;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IGovernmentView;

import java.util.List;

/***
 * 政务 presenter
 */
public class GovernmentPresenter extends BaseMainPresenter<IGovernmentView> {
    /**
     * Holds the list last passed to showHotInfo, which may be null; it is null until the first
     * successful load.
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
        String sign = (userId == null || userId.trim().isEmpty() ? "" : userId) + ConstanceValue.signKey + timestamp;
        GovernmentPresenter$1 observer = new GovernmentPresenter$1();
        observer.presenter = this;
        Api.services.getGoveChannelList(userId, ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
        loadHotInfo();
    }

    public void loadHotInfo() {
        String timestamp = Utils.currentTimestamp();
        GovernmentPresenter$5 observer = new GovernmentPresenter$5();
        observer.presenter = this;
        Api.services.getHotSearch(ConstanceValue.signKey, timestamp, MD5Util.md5(ConstanceValue.signKey + timestamp))
                .compose(RxUtil.create())
                .subscribe(observer);
    }

    /** A page of a channel's news, with the device described as the other news lists describe it. */
    public void loadNews(long channelId, int page) {
        ZJSApplication app = ZJSApplication.getInstance();
        String userId = app.getLoginUserId();
        String timestamp = Utils.currentTimestamp();
        String deviceId = UserUtils.getDeviceId();
        String sign = "" + channelId + userId + page + ConstanceValue.pageSize + app.getEquipmentType2() + deviceId
                + app.getVersion2() + app.getScreenSize2() + ConstanceValue.signKey + timestamp;
        GovernmentPresenter$2 observer = new GovernmentPresenter$2();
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
        String sign = newsId + userId + token + ConstanceValue.signKey + timestamp;
        GovernmentPresenter$3 observer = new GovernmentPresenter$3();
        observer.presenter = this;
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
        String sign = userId + channelId + token + ConstanceValue.signKey + timestamp;
        GovernmentPresenter$4 observer = new GovernmentPresenter$4();
        observer.presenter = this;
        observer.position = position;
        Api.services.getSubscriberChannelReq(userId.isEmpty() ? null : userId, channelId, token,
                ConstanceValue.signKey, timestamp, MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(observer);
    }
}
