/*
 * On click, opens url as an advertisement through adView's context. Both lateinit fields must be
 * set before the first click.
 */
package com.torvenia.zjs.ui.view.player

import android.view.View

import com.torvenia.zjs.utils.openAdvertisement

class PostAdClickListener : View.OnClickListener {
    lateinit var adView: AdPlayerView
    lateinit var url: String

    override fun onClick(v: View?) {
        adView.context.openAdvertisement(url)
    }

}
