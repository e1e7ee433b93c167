/*
 * Keeps the push alias in step with the current session token. updateJPushAlias reads the bean
 * stored under the shared companion sequence and returns if that bean already set this token.
 * Otherwise it raises the sequence and passes a set-alias bean to the singleton's handleAction,
 * which records it under that number and calls JPushInterface.
 */
package com.torvenia.zjs.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.utils.LogUtils

/**
 * Sets the push alias of this device (the logged-in user's session) and remembers each request by
 * its sequence number.
 */
class TagAliasOperatorHelper private constructor() {

    class TagAliasBean {
        var action: Int = 0
        var alias: String? = null
        var isAliasAction: Boolean = false
    }

    /**
     * Every handled bean stays here under its sequence number; entries are never removed.
     */
    private val requests = mutableMapOf<Int, TagAliasBean>()

    fun get(sequence: Int): Any? = requests[sequence]

    /** action 2 sets the alias, 3 deletes it. */
    fun handleAction(context: Context, sequence: Int, bean: TagAliasBean) {
        requests[sequence] = bean
        // Non-alias beans are still recorded, but nothing is sent for them.
        if (!bean.isAliasAction) return
        when (bean.action) {
            ACTION_SET -> JPushInterface.setAlias(context, sequence, bean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
        }
    }

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3

        @JvmStatic
        var sequence: Int = 1

        private val instance = TagAliasOperatorHelper()

        @JvmStatic
        fun getInstance(): TagAliasOperatorHelper = instance
    }
}

fun updateJPushAlias() {
    val tagBean =
        TagAliasOperatorHelper.getInstance().get(TagAliasOperatorHelper.sequence)
    val sessionToken = ZJSApplication.getInstance().sessionToken
    if (tagBean is TagAliasOperatorHelper.TagAliasBean) {
        // Example: if sequence 5 holds an alias bean whose alias equals the token, no request is
        // made and the sequence stays 5.
        if (tagBean.isAliasAction && tagBean.alias == sessionToken) {
            LogUtils.logDebug("JPushReceiver: same alias! return!")
            return
        }
    }
    TagAliasOperatorHelper.sequence++
    val tagAliasBean =
        TagAliasOperatorHelper.TagAliasBean()
    tagAliasBean.alias = sessionToken
    tagAliasBean.isAliasAction = true
    tagAliasBean.action = 2
    TagAliasOperatorHelper.getInstance()
        .handleAction(
            ZJSApplication.getInstance(),
            TagAliasOperatorHelper.sequence,
            tagAliasBean
        )
}
