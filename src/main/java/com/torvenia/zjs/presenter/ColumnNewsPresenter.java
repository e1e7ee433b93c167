/*
 * Loads a news column's article list by cursor and adds articles to the user's favourites, passing
 * results or failures to the IColumnView. Both requests sign an MD5 of their values joined in
 * argument order plus signKey and a timestamp. Both register their subscriptions through
 * addDisposable.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.ColumnNewsList;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IColumnView;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnNewsPresenter extends BaseMainPresenter<IColumnView> {

    public ColumnNewsPresenter(IColumnView view) {
        super(view);
    }

    /**
     * lastId is the paging cursor. Screen size, device type and app version come from the shared
     * application object and are sent and signed with the device id.
     */
    public void loadColumnNews(String columnId, long lastId) {
        String userId = NewsUtils.getUserId();
        String timestamp = Utils.currentTimestamp();
        String screenSize = ZJSApplication.getShared().getScreenSize2();
        String equipmentType = ZJSApplication.getShared().getEquipmentType2();
        String version = ZJSApplication.getShared().getVersion2();
        String deviceId = UserUtils.getDeviceId();
        // The hash covers the user id as returned, even when a value equal to "" is sent as null
        // below.
        String codeSeg = ConstanceValue.protocolVersion + columnId+ lastId + userId + equipmentType+ deviceId+ version + screenSize + ConstanceValue.signKey + timestamp;
        Api.services.getNewsColumnDetailList(ConstanceValue.protocolVersion,columnId, lastId, "".equals(userId) ? null : userId, equipmentType, deviceId, version, screenSize,
                ConstanceValue.signKey, timestamp, MD5Util.md5(codeSeg))
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<ColumnNewsList>() {
                    @Override
                    public void onError(@NotNull Throwable error) {
                        super.onError(error);
                        view.showLoadError();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable ColumnNewsList columnNewsList) {
                        view.showColumnNews(columnNewsList);
                    }

                    // onResponse is shown as a load error, like onError. onFail only calls
                    // onFinish and shows no error.
                    @Override
                    public void onResponse(@NotNull ResultResponse<ColumnNewsList> response) {
                        view.showLoadError();
                    }
                    @Override
                    public void onFail() {
                        view.onFinish();
                    }
                });
    }

    public void collectNews(String newsId) {
        String userId = NewsUtils.getUserId();
        String timestamp = Utils.currentTimestamp();
        // the favourite is the user's: sent with the login token, as every other favourite is
        String token = ZJSApplication.getInstance().getToken();
        // Signature order is news id, user id, token, signKey, timestamp, matching
        // sendCollectNews' arguments.
        String codeSegment = newsId + userId + token + ConstanceValue.signKey + timestamp;
        Api.services.sendCollectNews(newsId, "".equals(userId) ? null : userId, token,
                ConstanceValue.signKey, timestamp, MD5Util.md5(codeSegment))
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<BaseNewsResp>() {
                    @Override
                    public void onError(@NotNull Throwable error) {
                        super.onError(error);
                        view.showCollectFailed();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable BaseNewsResp baseNewsResp) {
                        view.showCollectResult(baseNewsResp);
                    }

                    // Both onError and onResponse report showCollectFailed. Only onSuccess passes
                    // the response to showCollectResult.
                    @Override
                    public void onResponse(@NotNull ResultResponse<BaseNewsResp> response) {
                        view.showCollectFailed();
                    }
                });
    }

}
