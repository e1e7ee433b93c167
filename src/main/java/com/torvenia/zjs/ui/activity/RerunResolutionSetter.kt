package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.model.setUserSelectedMaxResolution

/**
 * Does the same as MaxResolutionSetter, through setUserSelectedMaxResolution.
 */
internal object RerunResolutionSetter : (Int) -> Unit {

    override fun invoke(maxResolution: Int) {
        setUserSelectedMaxResolution(maxResolution)
    }
}
