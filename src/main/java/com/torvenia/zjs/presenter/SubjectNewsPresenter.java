/*
 * Sends two signed requests through Api.services: one for a page of a subject's news list, one to
 * follow a media platform. Each result goes to the ISubjectView through an anonymous NewsObserver.
 * Both methods collect the user id, a current timestamp and client details, join them with
 * ConstanceValue.signKey into one string, and send its MD5 hash along with the same values. Every
 * callback checks view for null before using it, so a result that arrives once view is null is
 * dropped.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.SubjectNewsList;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.ISubjectView;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubjectNewsPresenter extends BaseMainPresenter<ISubjectView> {


    public SubjectNewsPresenter(ISubjectView view) {
        super(view);
    }


    public void loadSubjectNewsList(String id, long page) {
        // An empty user id adds nothing to the signature string but is sent as null. The hash is
        // therefore computed over an empty value while the request carries none.
        String userId = NewsUtils.getUserId();
        String timestamp = Utils.currentTimestamp();
        String screenSize = ZJSApplication.getShared().getScreenSize();
        String clientType =ZJSApplication.getShared().getEquipmentType();
        String version = ZJSApplication.getShared().getVersion();
        String deviceId = UserUtils.getDeviceId();
        // the request signature is the MD5 of the parameters, the sign key and the timestamp
        String sign = ConstanceValue.protocolVersion + id + page + userId + clientType + deviceId + version + screenSize + ConstanceValue.signKey + timestamp;

        Api.services.getNewsSubjectDetailList(
                ConstanceValue.protocolVersion,
                id,
                page,
                "".equals(userId) ?null:userId,
                clientType,
                deviceId ,
                version ,
                screenSize,
                ConstanceValue.signKey,
                timestamp,
                MD5Util.md5(sign)
        )
                .compose(RxUtil.create()).subscribe(new NewsObserver<SubjectNewsList>(){

            @Override
            public void onError(@NotNull Throwable e) {
                // The base onError still runs before the view shows the load error, and onResponse
                // below shows the same error.
                super.onError(e);
                if (view != null) {
                    view.showLoadError();
                }
            }

            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(@Nullable SubjectNewsList subjectNewsList) {
                if (view != null) {
                    view.showSubjectNews(subjectNewsList);
                }
            }

            @Override
            public void onResponse(@NotNull ResultResponse<SubjectNewsList> response) {
                if (view != null) {
                    view.showLoadError();
                }
            }

            // onFail tells the view to finish, separately from the error shown by onError and
            // onResponse.
            @Override
            public void onFail() {
                if (view != null) {
                    view.onFinish();
                }
            }
        });

    }


    public void focusMediaPlatform(String id) {
        String userId = NewsUtils.getUserId();
        String timestamp = Utils.currentTimestamp();
        String token = ZJSApplication.getShared().getToken();

        // The signature covers id, user id, token, key and timestamp in the same order as the
        // sendFocusMP arguments. As above, an empty user id drops out of it but is sent as null.
        String sign = id + userId + token + ConstanceValue.signKey + timestamp;
        Api.services.sendFocusMP(id,
                "".equals(userId) ? null : userId,
                token,
                ConstanceValue.signKey,
                timestamp,
                MD5Util.md5(sign)
        ).compose(RxUtil.create())
                .subscribe(new NewsObserver<BaseNewsResp>(){
                   @Override
                   public void onError(@NotNull Throwable e) {
                       super.onError(e);
                       if (view != null) {
                           view.showFollowFailed();
                       }
                   }

                   @Override
                   public void onSuccess(@Nullable BaseNewsResp baseNewsResp) {
                       if (view != null) {
                           view.showFollowResult(baseNewsResp);
                       }
                   }

                   // A response that reaches onResponse is shown as a failed follow, the same as a
                   // thrown error.
                   @Override
                   public void onResponse(@NotNull ResultResponse<BaseNewsResp> response) {
                       if (view != null) {
                           view.showFollowFailed();
                       }
                   }
                });

    }
}
