/*
 * Stores a chosen maximum resolution in the shared userSelectedMaxResolution value.
 * MultiLineItemClickListener passes it as onSelected.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.model.userSelectedMaxResolution

internal object MaxResolutionSetter : (Int) -> Unit {

    override fun invoke(maxResolution: Int) {
        userSelectedMaxResolution = maxResolution
    }
}
