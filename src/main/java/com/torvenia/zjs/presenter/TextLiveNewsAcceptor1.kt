package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.TextLiveNews

// Callback that ignores the loaded news.
object TextLiveNewsAcceptor1 : (TextLiveNews) -> Unit {
    /**
     * Its type matches onData and onEmpty, so it can fill either one as a no-op.
     */
    override fun invoke(news: TextLiveNews) {
    }
}
