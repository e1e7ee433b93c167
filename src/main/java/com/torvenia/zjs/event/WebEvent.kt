package com.torvenia.zjs.event

/**
 * A deep link to open once the main screen is up: type "0" an FM album (param1), "1" an FM track
 * (param0 the audio, param1 the album), "2" the political situation page, "3" a leader's column
 * (param0).
 */
class WebEvent(val type: String?) {
    var param0: String? = null
    var param1: String? = null
}
