/*
 * Opens app screens through ARouter paths and passes ids and titles as extras. handleRedirect and
 * openBanner map a numeric type code to one of the open calls or to the webview route. Each uses
 * its own numbering, and an unknown code does nothing. Each call starts navigation right away and
 * returns nothing.
 */
package org.fenlaro.mobile.lib.fm.utils

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import org.fenlaro.mobile.lib.fm.model.bean.BannerItem
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq

object FmIntent {

    fun handleRedirect(
        redirectType: Int,
        redirectModuleId: String,
        redirectUrl: String
    ) {
        // redirectType 1 opens redirectUrl in the webview. Types 2 to 6 pass redirectModuleId as
        // an activity, album, track, text detail or read text id.
        when (redirectType) {
            1 -> {
                // An empty URL is skipped, so type 1 without a link does nothing.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    ARouter.getInstance().build("/h5/webview")
                        .withString("web_url", redirectUrl).navigation()
                }
            }
            2 -> openActivity(redirectModuleId)
            3 -> openAlbumDetail(redirectModuleId)
            4 -> openTrack(redirectModuleId)
            5 -> openTextDetail(redirectModuleId)
            6 -> openReadText(redirectModuleId)
        }
    }

    fun openTextList(title: String, ids: java.util.ArrayList<String>) {
        ARouter.getInstance().build("/fm/TextList")
            .withString("title", title)
            .withStringArrayList("topIdList", ids)
            .navigation()
    }

    fun openAlbumDetail(albumId: String) {
        ARouter.getInstance().build("/fm/Detail")
            .withString("albumId", albumId)
            .navigation()
    }

    fun openTextDetail(textAlbumId: String) {
        ARouter.getInstance().build("/fm/TextDetail")
            .withString("id", textAlbumId)
            .navigation()
    }

    /**
     * Uses the same /fm/Activity route as openActivity but sends the id under readTextId instead
     * of activityId.
     */
    fun openReadText(readTextId: String) {
        ARouter.getInstance().build("/fm/Activity")
            .withString("readTextId", readTextId)
            .navigation()
    }

    fun openBanner(banner: BannerItem) {
        // Banner codes differ from redirect codes: 1 is album, 2 is activity, 3 is track and 4 is
        // an external link. A null contentId skips types 1 to 3.
        when (banner.contentType) {
            1 -> {
                banner.contentId?.let { openAlbumDetail(it) }
            }
            2 -> {
                banner.contentId?.let { openActivity(it) }
            }
            3 -> {
                banner.contentId?.let { openTrack(it) }
            }
            4 -> {//外链
                if (!TextUtils.isEmpty(banner.url)) {
                    ARouter.getInstance().build("/h5/webview")
                        .withString("web_url", banner.url).navigation()
                }
            }
        }
    }

    /**
     * Only audioId is required. The optional album id and name travel inside a parcelable
     * TrackListReq, which is the only extra.
     */
    fun openTrack(
        audioId: String,
        albumId: String? = null,
        audioName: String? = null
    ) {
        val trackListReq = TrackListReq(audioId, albumId, audioName)

        ARouter.getInstance().build("/fm/Track").withParcelable("trackListReq", trackListReq).navigation()
    }

    fun openAlbumList(title: String, albumIds: java.util.ArrayList<String>) {
        ARouter.getInstance().build("/fm/AlbumList")
            .withString("title", title)
            .withStringArrayList("topAlbumIds", albumIds).navigation()
    }

    fun openLayoutList(title: String, layoutId: String) {
        ARouter.getInstance().build("/fm/LayoutList").withString("title", title)
            .withString("layoutId", layoutId).navigation()
    }

    fun openActivity(activityId: String) {
        ARouter.getInstance().build("/fm/Activity")
            .withString("activityId", activityId).navigation()
    }
}
