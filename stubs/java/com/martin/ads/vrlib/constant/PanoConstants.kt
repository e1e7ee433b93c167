// Stand-in for Pano360 (com.martin.ads.vrlib), not served by the registry: the display and interaction modes and the player states.
package com.martin.ads.vrlib.constant

enum class PanoMode { DUAL_SCREEN, SINGLE_SCREEN, MOTION, TOUCH }

enum class PanoStatus { IDLE, PREPARED, PLAYING, PAUSED, STOPPED }
