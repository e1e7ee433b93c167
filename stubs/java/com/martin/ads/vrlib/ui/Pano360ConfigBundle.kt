// Stand-in for Pano360 (com.martin.ads.vrlib), not served by the registry: what a panorama player is to show.
package com.martin.ads.vrlib.ui

import java.io.Serializable

class Pano360ConfigBundle private constructor() : Serializable {
    var filePath: String? = null
        private set
    var isImageModeEnabled = false
        private set
    var isRemoveHotspot = false
        private set

    fun setFilePath(filePath: String?) = apply { this.filePath = filePath }
    fun setImageModeEnabled(enabled: Boolean) = apply { isImageModeEnabled = enabled }
    fun setRemoveHotspot(remove: Boolean) = apply { isRemoveHotspot = remove }

    companion object {
        @JvmStatic
        fun newInstance() = Pano360ConfigBundle()
    }
}
