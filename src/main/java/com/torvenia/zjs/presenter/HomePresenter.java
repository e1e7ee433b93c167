/*
 * Loads the home screen's channel tabs, its float window and its channel logo. initChannels picks
 * the start path from the account and login state; checkChannelCache asks ChannelUtilKt whether
 * the channels need an update and routes to loadMyTags or loadChannelList, and both of those fall
 * back to loadMyChannels on error. Each subscription hands its Disposable to addDisposable. The
 * static refresh methods only forward to instance methods, which lets the anonymous observers call
 * them with HomePresenter.this.
 */
package com.torvenia.zjs.presenter;

import android.text.TextUtils;

import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.AllChannel;
import com.torvenia.zjs.model.Channel2;
import com.torvenia.zjs.model.FloatDetail;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.ChannelUtilKt;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IHomeView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * FileName: HomePresenter
 * 首页 presenter
 */
public class HomePresenter extends BaseMainPresenter<IHomeView> {

    public HomePresenter(IHomeView homeView) {
        super(homeView);
    }

    /**
     * Static form used from the observers' error paths; it just calls loadMyChannels on the given
     * presenter.
     */
    public static void refreshMyChannels(HomePresenter homePresenter) {
        homePresenter.loadMyChannels();
    }

    public final void loadMyChannels() {
        final String userId = NewsUtils.getUserId();
        String timestamp = Utils.currentTimestamp();
        // The sign text is userId, signKey, timestamp in that order, hashed before the request is
        // built.
        String signStr = MD5Util.md5(userId + ConstanceValue.signKey + timestamp);
        Observable<ResultResponse<List<Channel2>>> request = Api.services
                .listMyChannels(userId, ConstanceValue.signKey, timestamp, signStr);
        request.compose(RxUtil.create()).subscribe(new NewsObserver<List<Channel2>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable List<Channel2> data) {
                // A null list is neither saved nor shown; only the float is hidden.
                if (data == null) {
                    if (view != null) {
                        view.hideFloat();
                    }
                    return;
                }
                // Saved before it is shown, so the stored channels match what the view receives.
                ChannelUtilKt.saveMyChannels(data);
                if (view != null) {
                    view.showChannels(data);
                }
            }

            @Override
            public void onResponse(@NotNull ResultResponse<List<Channel2>> t) {
                // The float is hidden on this path and again on error.
                if (view != null) {
                    view.hideFloat();
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                if (view != null) {
                    view.hideFloat();
                }
            }
        });
    }

    /**
     * 数据同步
     */
    public final void checkChannelCache() {
        // No request is signed here: ChannelUtilKt.needUpdateChannel gives the answer, and that
        // answer picks which loader runs.
        ChannelUtilKt.needUpdateChannel().subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean needUpdate) {
                //同步 APP标签+BFF标签到本地
                if (needUpdate) {
                    refreshAllChannels(HomePresenter.this);
                } else {
                    //同步后台最新标签到本地
                    refreshChannels(HomePresenter.this);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error in the check is handled like "no update needed", so the stored channels
                // are read.
                refreshChannels(HomePresenter.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 刷新频道
     */
    public static void refreshChannels(HomePresenter homePresenter) {
        homePresenter.loadChannelList();
    }

    /**
     * 刷新频道
     */
    public static void refreshAllChannels(HomePresenter homePresenter) {
        homePresenter.loadMyTags();
    }

    /**
     * 获取浮窗信息
     */
    public void loadFloatWindow() {
        // This request takes no user id, timestamp or sign.
        Observable<ResultResponse<FloatDetail>> observable = Api.services.getFloatWindowDetail();
        observable.compose(RxUtil.create()).subscribe(new NewsObserver<FloatDetail>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable FloatDetail data) {
                if (view != null) {
                    view.showFloatDetail(data);
                }
            }

            // Empty override: nothing is done with the whole response, only with its data in
            // onSuccess.
            @Override
            public void onResponse(ResultResponse<FloatDetail> t) {

            }
        });
    }

    /**
     * An empty userId shows the default logo without making a request. The signature uses the
     * same userId + signKey + timestamp order as loadMyChannels.
     */
    public void loadChannelLogo() {
        String userId = NewsUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            view.showDefaultLogo();
            return;
        }
        String timestamp = Utils.currentTimestamp();
        String signStr = MD5Util.md5(userId + ConstanceValue.signKey + timestamp);
        Observable<ResultResponse<String>> request = Api.services
                .getMyChannelLogo(userId, ConstanceValue.signKey, timestamp, signStr);
        request.compose(RxUtil.create()).subscribe(new NewsObserver<String>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable String data) {
                // isEmpty covers both null and "", so either one shows the default logo instead of
                // the channel logo.
                if (TextUtils.isEmpty(data)) {
                    view.showDefaultLogo();
                } else {
                    view.showChannelLogo(data);
                }
            }
        });
    }

    public void initChannels() {
        // getAccount and getLoginUserId must not return null, since isEmpty is called on both.
        // With no account, the channel cache check decides the path.
        if (ZJSApplication.getInstance().getAccount().isEmpty()) {
            checkChannelCache();
        } else {
            if (ZJSApplication.getInstance().getLoginUserId().isEmpty()) {
                // Account known but no login user id: the user info is queried first; the first
                // callback loads my channels and the second falls back to the cache check. Each
                // lambda returns null because the callback type expects a return value.
                UserUtils.queryUserInfo(ZJSApplication.getInstance().getAccount(), () -> {
                    loadMyChannels();
                    return null;
                }, () -> {
                    checkChannelCache();
                    return null;
                });
            } else {
                // Both account and user id are set, so my channels load directly.
                loadMyChannels();
            }
        }
    }


    public final void loadMyTags() {
        // Syncs all channels from the server through ChannelUtilKt and shows only the myTags part
        // of the result.
        ChannelUtilKt.synchronizeAllChannelsFromOnline()
                .compose(RxUtil.create())
                .subscribe(new Observer<AllChannel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AllChannel myTags) {
                        if (view != null) {
                            view.showChannels(myTags.getMyTags());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed sync falls back to loading my channels from the server.
                        refreshMyChannels(HomePresenter.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * When the channels need a sync, they are fetched and defaults reset. Otherwise they are
     * read from SharedPreferences. On error it falls back to loadMyChannels, which itself has no
     * further fallback.
     */
    public final void loadChannelList() {
        //同步最新标签 从SP 读取
        Observable<List<Channel2>> observable;
        // needsChannelSync chooses the read that also resets the defaults.
        if (ZJSApplication.getInstance().needsChannelSync()) {
            observable = ChannelUtilKt.readMyChannelsFromSPAndResetDefault();
        } else {
            observable = ChannelUtilKt.readMyChannelsFromSP();
        }

        observable
                .compose(RxUtil.create())
                .subscribe(new Observer<List<Channel2>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<Channel2> channel2s) {
                        if (view != null) {
                            view.showChannels(channel2s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshMyChannels(HomePresenter.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
