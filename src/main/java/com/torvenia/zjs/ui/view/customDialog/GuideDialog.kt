package com.torvenia.zjs.ui.view.customDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window

/**
 * A one-time guide over the whole screen: the guide layout on a dim background; a tap anywhere
 * closes it.
 */
class GuideDialog(context: Context, layoutId: Int) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val guide = LayoutInflater.from(context).inflate(layoutId, null)
        guide.setOnClickListener { dismiss() }
        setContentView(guide)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
