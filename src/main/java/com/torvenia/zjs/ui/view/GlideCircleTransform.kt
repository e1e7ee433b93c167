package com.torvenia.zjs.ui.view

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Glide transformation that crops an image to the circle inside it (round avatars in the chat).
 */
class GlideCircleTransform(context: Context) : CircleCrop()
