package com.torvenia.zjs.jpush

import cn.jpush.android.service.JCommonService

/**
 * @desc ：自定义Service继承JCommonService
 */
class CustomCoreService : JCommonService()
