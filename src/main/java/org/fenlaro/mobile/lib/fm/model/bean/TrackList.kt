/*
 * Adds mutable pageNum and pageSize paging fields to everything CommonTrackList carries.
 */
package org.fenlaro.mobile.lib.fm.model.bean

class TrackList : CommonTrackList() {
    var pageNum: Int = 0
    var pageSize: Int = 0
}
