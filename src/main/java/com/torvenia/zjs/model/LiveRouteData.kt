/*
 * Holds a live route's name with its HLS and RTMP pull URLs.
 */
package com.torvenia.zjs.model

data class LiveRouteData(
    var route_name: String?,
    var hls_pull_url: String?,
    var rtmp_pull_url: String?
) : BaseNewsModel()
