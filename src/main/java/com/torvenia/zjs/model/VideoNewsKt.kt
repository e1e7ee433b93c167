/*
 * Picks the stream address to play for three video models, capped by a user-chosen resolution
 * level kept in shared preferences. Each getDefaultUrl returns the main address when the low-rate
 * one is missing; otherwise it walks down from the highest allowed rate to the first address
 * present, ending at the low-rate one.
 */
package com.torvenia.zjs.model

import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.withData
import com.torvenia.common.utils.SharedPreferencesMgr

// The getter always reads the persisted value; the setter stores it as well
var userSelectedMaxResolution: Int = 3
    get() = SharedPreferencesMgr.getInt("userSelectedMaxResolution", 3)
    set(value) {
        field = value
        SharedPreferencesMgr.putInt2("userSelectedMaxResolution", value)
    }

fun VideoNews.getDefaultUrl(): String =
    video_url_128k.isNullOrEmpty() withData video_url otherwise {
        when {
            // Example: level 3 with an empty 8m address but a 5m one returns the 5m address.
            userSelectedMaxResolution >= 3 && !video_url_8m.isNullOrEmpty() -> video_url_8m!!
            userSelectedMaxResolution >= 2 && !video_url_5m.isNullOrEmpty() -> video_url_5m!!
            userSelectedMaxResolution >= 1 && !video_url_2m.isNullOrEmpty() -> video_url_2m!!
            else -> video_url_128k!!

        }
    }

fun VideoParam.getDefaultUrl(): String = videoUrl128k.isNullOrEmpty() withData videoUrl.orEmpty() otherwise {
    when {
        // No 8m tier here, so any level of 2 or above tries 5m first.
        userSelectedMaxResolution >= 2 && !videoUrl5m.isNullOrEmpty() -> videoUrl5m!!
        userSelectedMaxResolution >= 1 && !videoUrl2m.isNullOrEmpty() -> videoUrl2m!!
        else -> videoUrl128k!!
    }
}

fun LiveVideoData.getDefaultUrl(): String = video_url_128k.isNullOrEmpty() withData video_url.orEmpty() otherwise {
    when {
        userSelectedMaxResolution >= 2 && !video_url_5m.isNullOrEmpty() -> video_url_5m!!
        userSelectedMaxResolution >= 1 && !video_url_2m.isNullOrEmpty() -> video_url_2m!!
        else -> video_url_128k!!
    }
}
