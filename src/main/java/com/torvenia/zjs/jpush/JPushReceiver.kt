package com.torvenia.zjs.jpush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.google.gson.Gson
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.ui.activity.IntroActivity
import com.torvenia.zjs.utils.LogUtils

/**
 * 极光推送的消息接收：到达的资讯、文字通知存入本地消息库，点击的通知从启动页打开（extras 经 jpush_open 传到首页）
 */
class JPushReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        // extras that are no message (not JSON, or none) leave a text message (type 3), not a link to no news
        val pushMessage = try {
            Gson().fromJson(message.notificationExtras, PushMessage::class.java) ?: PushMessage(type = 3)
        } catch (e: Exception) {
            LogUtils.logError("JPush extras unreadable: ${message.notificationExtras}")
            PushMessage(type = 3)
        }
        pushMessage.title = message.notificationTitle ?: ""
        pushMessage.content = message.notificationContent ?: ""
        pushMessage.push_time = System.currentTimeMillis()
        pushMessage.isRead = 1
        // the extras' id is the pushed post's; the stored message's id is Room's to assign
        pushMessage.id = 0
        // 通知 lists and opens news (1) and text (3) messages; a post's push opens only when tapped
        if (pushMessage.type == 1 || pushMessage.type == 3) {
            context.saveMsgToDB(pushMessage)
        }
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        val open = Bundle().apply { putString(ConstanceValue.jpushOpenKey, message.notificationExtras) }
        context.startActivity(Intent(context, IntroActivity::class.java)
                .putExtra("jpush_open", open)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
