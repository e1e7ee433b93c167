/*
 * No-op data callback for callers that need no handling.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.VideoLiveNews

val defaultOnData = { it: VideoLiveNews -> }
