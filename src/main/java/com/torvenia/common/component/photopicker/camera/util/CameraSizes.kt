package com.torvenia.common.component.photopicker.camera.util

import android.os.Build

import androidx.annotation.RequiresApi

/** An instance of [SmartSize] representing 1920x1080 (FullHD) */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
val FULL_HD_SIZE = SmartSize(1920, 1080)
