/*
 * One picture by file path; AlbumShowView treats an empty path as its add cell.
 */
package com.torvenia.zjs.ui.view.albumview

data class ImageData(var path: String = "")
