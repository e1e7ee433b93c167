/*
 * Loads the news list screen's data, meaning channel and city news pages, recommendations, weather
 * and city channels, and sends collect, not-like and subscription requests. Most calls build a
 * sign from their fields, ConstanceValue.signKey and one timestamp, then hash it with MD5Util.md5;
 * an empty user id or account is sent as null while the sign keeps the empty text, and markNotLike
 * sends no sign at all. Each subscription passes its Disposable to addDisposable and forwards data
 * to INewsListView, with list loads hiding loading on both the response and the error path. The
 * two nested observers need their presenter field set before they are subscribed.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.extentions.RxCompletable;
import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.GovChannel;
import com.torvenia.zjs.model.NewsList;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.Weather;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.INewsListView;
import com.orhanobut.logger.Logger;
import org.quaterel.cfda.model.BaseModel;
import org.quaterel.cfda.model.NearByData;
import org.quaterel.cfda.model.TodayData;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 新闻列表 presenter
 */
public class NewsListPresenter extends BaseMainPresenter<INewsListView> {

    public NewsListPresenter(INewsListView view) {
        super(view);
    }

    /**
     * The signature joins channelId, userId, page, pageSize, equipmentType, deviceId, version,
     * screenSize, signKey and timestamp in that order. With channelId 12, an empty userId and
     * page 20, the text starts "1220" and pageSize follows.
     */
    public void loadNewsList(long channelId, int page) {
        String timestamp = Utils.currentTimestamp();
        String userId = NewsUtils.getUserId();
        String screenSize = ZJSApplication.getInstance().getScreenSize2();
        String equipmentType = ZJSApplication.getInstance().getEquipmentType2();
        String version = ZJSApplication.getInstance().getVersion2();
        String deviceId = UserUtils.getDeviceId();
        String signStr = channelId + userId + page + ConstanceValue.pageSize + equipmentType + deviceId + version + screenSize +
                ConstanceValue.signKey + timestamp;
        // "".equals(userId) is false for null, so only an empty id becomes null here; a null id is
        // sent as null anyway and shows up as the text "null" in the sign.
        Observable<ResultResponse<NewsList>> request = Api.services
                .getNewsList(channelId, "".equals(userId) ? null : userId, page, ConstanceValue.pageSize,
                        equipmentType, deviceId, version, screenSize,
                        ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<NewsList>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsList newsList) {
                view.showNewsList(newsList);
            }

            @Override
            public void onResponse(@NotNull ResultResponse<NewsList> t) {
                // Loading is hidden here and again after base error handling, so both ways a
                // request can end clear it.
                view.hideLoading();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    public void loadDefaultCityChannels() {
        // false sends the result to showGovChannels instead of showChannelTabs.
        loadCityChannels(false);
    }

    public void loadWeather() {
        final String timestamp = Utils.currentTimestamp();
        // Only signKey + timestamp are signed; the request carries no user fields.
        final String signStr = ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<Weather>> request = Api.services
                .onGetWeather(ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<Weather>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable Weather weather) {
                view.showWeather(weather);
            }

            @Override
            public void onResponse(@NotNull ResultResponse<Weather> t) {
                // Both the response callback and the error path call showListEmpty rather than
                // hideLoading.
                view.showListEmpty();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.showListEmpty();
            }
        });
    }

    public void collectNews(final String newsId, final int position) {
        final String userId = NewsUtils.getUserId();
        final String timestamp = Utils.currentTimestamp();
        // Order is newsId, userId, account, key, timestamp; the account fills the third slot of
        // both sign and request, and unlike userId it is sent even when empty.
        String signStr =
                newsId + userId + ZJSApplication.getInstance().getAccount() + ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<BaseNewsResp>> request = Api.services
                .sendCollectNews(newsId, "".equals(userId) ? null : userId, ZJSApplication.getInstance().getAccount(),
                        ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<BaseNewsResp>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable BaseNewsResp t) {
                // No error override here, so only NewsObserver's own handling runs on failure and
                // loading is not touched.
                view.updateNewsItem(t, position);
            }
        });
    }

    /**
     * 读取频道
     */
    public void loadCityChannels(final boolean isHome) {
        final String account = ZJSApplication.getInstance().getAccount();
        final String userId = NewsUtils.getUserId();
        final String timestamp = Utils.currentTimestamp();
        // With userId "8" and account "" the text is "8" + signKey + timestamp, and the request
        // sends "8" and null.
        String signStr = userId + account + ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<List<GovChannel>>> request = Api.services
                .getCityChanel("".equals(userId) ? null : userId, "".equals(account) ? null :
                account, ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<List<GovChannel>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable List<GovChannel> govChannels) {
                // isHome picks the tab strip over the government channel list;
                // loadDefaultCityChannels passes false.
                if (isHome) {
                    view.showChannelTabs(govChannels);
                } else {
                    view.showGovChannels(govChannels);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override
            public void onResponse(@NotNull ResultResponse<List<GovChannel>> t) {
                view.hideLoading();
            }
        });
    }

    /**
     * 同城推荐
     */
    public void loadCityRecommend(int page) {
        String timestamp = Utils.currentTimestamp();
        String userId = NewsUtils.getUserId();
        String screenSize = ZJSApplication.getInstance().getScreenSize2();
        String equipmentType = ZJSApplication.getInstance().getEquipmentType2();
        String version = ZJSApplication.getInstance().getVersion2();
        String deviceId = UserUtils.getDeviceId();
        String account = ZJSApplication.getInstance().getAccount();
        // Like loadNewsList, but userId and account take the place of channelId: userId "7", an
        // empty account and page 1 give "71" followed by pageSize.
        String signStr = userId + account + page + ConstanceValue.pageSize + equipmentType + deviceId + version + screenSize +
                ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<NewsList>> request = Api.services
                .getCityRecommend("".equals(userId) ? null : userId, "".equals(account) ? null : account,
                        page, ConstanceValue.pageSize, equipmentType, deviceId, version, screenSize, ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<NewsList>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsList newsList) {
                view.showNewsList(newsList);
            }

            @Override
            public void onResponse(@NotNull ResultResponse<NewsList> t) {
                view.hideLoading();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    /**
     * 推荐栏目
     */
    public void loadRecommendNews(final long channelId, int page, final int pageSize, int newsType, String tags) {
        String screenSize = ZJSApplication.getInstance().getScreenSize2();
        String equipmentType = ZJSApplication.getInstance().getEquipmentType2();
        String version = ZJSApplication.getInstance().getVersion2();
        String deviceId = UserUtils.getDeviceId();
        String timestamp = Utils.currentTimestamp();
        String userId = NewsUtils.getUserId();
        // newsType and tags come after screen size, and the pageSize argument is used instead of
        // ConstanceValue.pageSize; a null tags adds the text "null" to the sign while the request
        // gets null.
        String signStr = channelId + userId + page + pageSize + equipmentType + deviceId + version + screenSize +
                newsType + tags + ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<NewsList>> request = Api.services
                .getRecommendNews(channelId, "".equals(userId) ? null : userId, page, pageSize, equipmentType,
                        deviceId, version, screenSize, newsType, tags, ConstanceValue.signKey, timestamp,
                        MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<NewsList>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsList newsList) {
                view.showNewsList(newsList);
            }

            @Override
            public void onResponse(@NotNull ResultResponse<NewsList> t) {
                view.hideLoading();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    public void loadRecommendNewsWithoutTag(final long channelId, int page, final int pageSize, int newsType) {
        String screenSize = ZJSApplication.getInstance().getScreenSize2();
        String equipmentType = ZJSApplication.getInstance().getEquipmentType2();
        String version = ZJSApplication.getInstance().getVersion2();
        String deviceId = UserUtils.getDeviceId();
        String timestamp = Utils.currentTimestamp();
        String userId = NewsUtils.getUserId();
        // Same order as loadRecommendNews minus tags: newsType is followed directly by signKey,
        // and the tags argument sent is null.
        String signStr = channelId + userId + page + pageSize + equipmentType + deviceId + version + screenSize +
                newsType + ConstanceValue.signKey + timestamp;
        Logger.d(signStr);
        Observable<ResultResponse<NewsList>> request = Api.services
                .getRecommendNews(channelId, "".equals(userId) ? null : userId, page, pageSize, equipmentType,
                        deviceId, version, screenSize, newsType, null, ConstanceValue.signKey, timestamp,
                        MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<NewsList>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(NewsList newsList) {
                view.showNewsList(newsList);
            }

            @Override
            public void onResponse(@NotNull ResultResponse<NewsList> t) {
                view.hideLoading();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    /**
     * 用户不喜欢操作
     */
    public void markNotLike(String newsId, Integer type) {
        // An empty user id is sent as null.
        String userId = NewsUtils.getUserId().equals("") ? null : NewsUtils.getUserId();
        // No timestamp or sign: the news id, the type, the platform text "android" and the user id
        // are all that is sent, and the answer is a Completable.
        Api.services
                .markNotLike(newsId, type, "android", userId)
                .compose(RxCompletable.create())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Nothing is shown on success, and an error only prints its stack trace.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 获取类型和订阅状态
     */
    public void loadSubscriberChannel(final long contentId) {
        String userId = NewsUtils.getUserId();
        String token = NewsUtils.getToken();
        String timestamp = Utils.currentTimestamp();
        // Same endpoint and field order as GovernmentPresenter.subscribeChannel: userId, channel
        // id, token, key, timestamp, with the token read from NewsUtils.
        String signStr = userId + contentId + token + ConstanceValue.signKey + timestamp;
        Observable<ResultResponse<BaseNewsResp>> request = Api.services
                .subscribeGovernmentChannel("".equals(userId) ? null : userId, contentId, token,
                        ConstanceValue.signKey, timestamp, MD5Util.md5(signStr));
        request.compose(RxUtil.create()).subscribe(new NewsObserver<BaseNewsResp>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(@Nullable BaseNewsResp t) {
                // A null answer leaves the view unchanged.
                if (t != null) {
                    int type = t.type;
                    // The channel counts as subscribed only when the returned type is 0.
                    view.showSubscribeState(type == 0);
                }
            }
        });
    }

    /**
     * Forwards TodayData to showTodayData; a null model is skipped, but a null data inside a model
     * is still passed on. Errors and completion are ignored, and presenter must be set before
     * subscribing.
     */
    public static class ShowTodayDataObserver implements Observer<org.quaterel.cfda.model.BaseModel<TodayData>> {

        public NewsListPresenter presenter;

        @Override
        public void onSubscribe(Disposable disposable) {
            this.presenter.addDisposable(disposable);
        }

        @Override
        public void onNext(BaseModel<TodayData> model) {
            if (model != null) {
                this.presenter.view.showTodayData(model.getData());
            }
        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Stricter than ShowTodayDataObserver: showNearBy runs only when both the model and its data
     * are non-null; presenter must be set before subscribing.
     */
    public static class ShowNearByObserver implements Observer<org.quaterel.cfda.model.BaseModel<List<NearByData>>> {
        public NewsListPresenter presenter;

        @Override
        public void onSubscribe(Disposable disposable) {
            this.presenter.addDisposable(disposable);
        }

        @Override
        public void onNext(BaseModel<List<NearByData>> model) {
            if (model != null && (model.getData() != null)) {
                this.presenter.view.showNearBy(model.getData());
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {
        }
    }
}
