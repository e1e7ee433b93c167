// Stand-in for StarrySky (com.lzx.starrysky), not served by the registry: whether the player logs what it does.
package com.lzx.starrysky.utils

object StarrySkyUtils {
    @JvmStatic
    var isDEBUG = false
}
