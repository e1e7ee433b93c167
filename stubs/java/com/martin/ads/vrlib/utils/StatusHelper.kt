// Stand-in for Pano360 (com.martin.ads.vrlib), not served by the registry: holds a panorama player's state and modes.
package com.martin.ads.vrlib.utils

import android.content.Context
import com.martin.ads.vrlib.constant.PanoMode
import com.martin.ads.vrlib.constant.PanoStatus

class StatusHelper(val context: Context) {
    var panoStatus: PanoStatus? = null
    var panoDisPlayMode: PanoMode? = null
    var panoInteractiveMode: PanoMode? = null
}
