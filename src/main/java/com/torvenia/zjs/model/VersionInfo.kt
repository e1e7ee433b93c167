/*
 * Describes an app release: download link, forced-update flag, version and optional message.
 */
package com.torvenia.zjs.model

data class VersionInfo(
        val download_url: String,
        val is_force_update: Int,
        val app_version: String,
        val update_message: String?
)
