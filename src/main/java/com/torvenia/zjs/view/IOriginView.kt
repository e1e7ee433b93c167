/*
 * Start screen contract: shows a nullable start image, or skips it.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.StartImage

interface IOriginView : IBaseView {
    fun showStartImage(data: StartImage?)
    fun skipStartImage()
}
