/*
 * Contract with one callback that shows a nullable list of characteristic channels.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CharacteristicChannel

interface IServiceMoreChannelView : IBaseView {
    fun showCharacteristicChannels(characteristicChannels: List<CharacteristicChannel>?)
}
