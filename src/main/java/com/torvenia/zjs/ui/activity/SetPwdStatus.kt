package com.torvenia.zjs.ui.activity

/**
 * 描述：设置登录密码状态
 *
 */
enum class SetPwdStatus {
    /**
     * 首次设置密码
     */
    SETTING,

    /**
     * 修改密码
     */
    CHANGE,

    /**
     * 找回登录密码
     */
    FIND
}
