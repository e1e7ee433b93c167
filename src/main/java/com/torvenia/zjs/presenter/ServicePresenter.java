/*
 * Handles service-mode and service-tip results for an IServiceView through two observer classes.
 * The observers share this presenter's view and its disposables. Each observer reaches the
 * presenter only through its public presenter field, and onSubscribe already uses that field, so
 * it must be set before subscribing. ServiceModeMerger combines a service-mode response and a
 * channel-list response into one ResultResponse<ServiceMode>, which is the response type
 * ServiceModeObserver's onResponse takes.
 */
package com.torvenia.zjs.presenter;

import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.CharacteristicChannel;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.ServiceMode;
import com.torvenia.zjs.view.IServiceView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServicePresenter extends BaseMainPresenter<IServiceView> {

    protected ServicePresenter() {
        // The view starts as null here. ServiceModeObserver and ServiceTipObserver call
        // presenter.view without a null check, so a view must be in place before any of their
        // callbacks run.
        super(null);
    }

    public static class ServiceModeObserver extends NewsObserver<ServiceMode> {

        /**
         * Whoever creates the observer must set this field. If it is null, every callback,
         * onSubscribe included, throws NullPointerException.
         */
        public ServicePresenter presenter;

        @Override
        public void onError(@NotNull Throwable e) {
            super.onError(e);
            presenter.view.onError();
        }

        @Override
        public void onSubscribe(@NotNull Disposable disposable) {
            // The disposable is stored through the presenter, so this observer keeps no state
            // beyond the presenter reference.
            presenter.addDisposable(disposable);
        }

        @Override
        public void onSuccess(@Nullable ServiceMode serviceModeResultResponse) {
            // The nullable ServiceMode goes to the view unchanged, so showServiceMode has to
            // handle a null value.
            presenter.view.showServiceMode(serviceModeResultResponse);
        }

        @Override
        public void onResponse(@NotNull ResultResponse<ServiceMode> response) {
            // Both onError and onResponse end in view.onError(), so the view gets the same signal
            // in either case.
            presenter.view.onError();
        }
    }

    /**
     * The result's data is the service-mode object with the channel list attached. Its code and
     * message come from the channel response whenever that response's code differs from
     * ConstanceValue.typeOne, and otherwise from the service-mode response.
     */
    public static class ServiceModeMerger implements BiFunction<ResultResponse<ServiceMode>, ResultResponse<List<CharacteristicChannel>>, ResultResponse<ServiceMode>> {


        @Override
        public ResultResponse<ServiceMode> apply(ResultResponse<ServiceMode> serviceMode, ResultResponse<List<CharacteristicChannel>> characteristicChannels) {
                    int code=serviceMode.code;
                    // Example: serviceMode has code 3 and message "a", and the channel code is 7,
                    // assumed not equal to typeOne; the result gets code 7 and the channel
                    // message. If the channel code equals typeOne, the result keeps 3 and "a".
                    if(characteristicChannels.code!= ConstanceValue.typeOne){
                        code=characteristicChannels.code;
                    }

                    String message=serviceMode.msg;
                    if(characteristicChannels.code!=ConstanceValue.typeOne){
                        code=characteristicChannels.code;
                        message=characteristicChannels.msg;
                    }

                    ServiceMode data = serviceMode.data;
                    // The channel list is attached whatever its code, so null channel data sets
                    // mp_list to null.
                    List<CharacteristicChannel> channelList = characteristicChannels.data;
                    // This changes the service-mode data in place. If serviceMode.data is null, the
                    // channel list is not attached and the response carries no data.
                    if (data != null) {
                        data.mp_list = channelList;
                    }

                    return new ResultResponse<ServiceMode>(code,message,data);
            }
    }

    /**
     * Follows the same pattern as ServiceModeObserver, but onError and onResponse only hide the
     * loading state instead of reporting an error.
     */
    public static class ServiceTipObserver extends NewsObserver<String> {

        public ServicePresenter presenter;

        @Override
        public void onError(@NotNull Throwable e) {
            super.onError(e);
            presenter.view.hideLoading();
        }

        @Override
        public void onSubscribe(@NotNull Disposable disposable) {
            presenter.addDisposable(disposable);
        }

        @Override
        public void onSuccess(@Nullable String serviceTipResultResponse) {
            presenter.view.showServiceTip(serviceTipResultResponse);
        }

        @Override
        public void onResponse(@NotNull ResultResponse<String> response) {
            presenter.view.hideLoading();
        }
    }
}
