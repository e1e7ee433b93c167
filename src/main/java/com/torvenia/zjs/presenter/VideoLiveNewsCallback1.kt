/*
 * No-op refresh-success callback for callers with nothing to do.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.VideoLiveNews

val defaultOnRefreshSuccess = { it: VideoLiveNews -> }
