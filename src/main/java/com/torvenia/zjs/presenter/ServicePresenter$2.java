package com.torvenia.zjs.presenter;

import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.zjs.model.CharacteristicChannel;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.ServiceMode;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Merges the service-mode response with the characteristic-channel response into one
 * ResultResponse of ServiceMode.
 */
public class ServicePresenter$2 implements BiFunction<ResultResponse<ServiceMode>, ResultResponse<List<CharacteristicChannel>>, ResultResponse<ServiceMode>> {


    @Override
    public ResultResponse<ServiceMode> apply(ResultResponse<ServiceMode> serviceMode, ResultResponse<List<CharacteristicChannel>> characteristicChannels) {
                // The service-mode code and msg are kept unless the channel response's code
                // differs from ConstanceValue.typeOne; in that case both are replaced by the
                // channel response's code and msg.
                int code=serviceMode.code;
                if(characteristicChannels.code!= ConstanceValue.typeOne){
                    code=characteristicChannels.code;
                }

                String message=serviceMode.msg;
                if(characteristicChannels.code!=ConstanceValue.typeOne){
                    code=characteristicChannels.code;
                    message=characteristicChannels.msg;
                }

                ServiceMode data = serviceMode.data;
                List<CharacteristicChannel> channelList = characteristicChannels.data;
                // This changes the service-mode data in place. If serviceMode.data is null, the
                // channel list is not attached and the response carries no data.
                if (data != null) {
                    data.mp_list = channelList;
                }

                return new ResultResponse<ServiceMode>(code,message,data);
        }
    }
