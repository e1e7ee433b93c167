package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.model.userSelectedMaxResolution

/**
 * Does the same as MaxResolutionSetter, through userSelectedMaxResolution.
 */
internal object RerunResolutionSetter : (Int) -> Unit {

    override fun invoke(maxResolution: Int) {
        userSelectedMaxResolution = maxResolution
    }
}
