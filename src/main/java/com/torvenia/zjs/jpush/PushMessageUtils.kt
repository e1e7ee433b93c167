/*
 * Turns push payloads into navigation intents and stores received messages. buildDetailIntent
 * dispatches on the numeric type: 1 and 3 become a PushMessage routed through buildMessageIntent,
 * while 4 and 5 become a NoticeMsg that opens a feed screen with its id. buildDetailIntentFromJson
 * parses a raw string first. saveMsgToDB inserts on the io scheduler, then counts the stored
 * messages and deletes the excess above ConstanceValue.MAX_MESSAGE_COUNT.
 */
package com.torvenia.zjs.jpush

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.database.ZJSDatabase
import com.torvenia.zjs.model.NoticeMsg
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.ugc.ui.detail.FeedAIVideoActivity
import com.torvenia.zjs.ugc.ui.detail.FeedDetailActivity
import com.torvenia.zjs.ui.activity.MyMsgVehicleDetailActivity
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.NewsUtils
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @desc ：通知
 */

/**
 * 根据通知消息里面的类型生成跳转的intent
 * @param pushMsg 推送过来的消息体
 * @return intent 根据通知跳转的intent
 * */
 fun buildMessageIntent(context: Context?, pushMsg: PushMessage?): Intent? {
    // Stays null for a null message, a null type or any type other than 1 and 3.
    var intent: Intent? = null
    val type = pushMsg?.type
    if (pushMsg != null && type == 1) {//资讯消息
        intent = NewsUtils.buildNewsIntent(context, pushMsg.news_type, pushMsg.news_id, "", -1)
    } else if (type != null && type == 3) {
        // Type 3 passes the whole message back as JSON under the "message" extra, for the detail
        // screen to read.
        intent = Intent(context, MyMsgVehicleDetailActivity::class.java).putExtra("message", Gson().toJson(pushMsg))
    }
    return intent
}

/**
 * 将收到的消息持久化到DB
 * @param message 消息体
 */
 fun Context.saveMsgToDB(message: PushMessage) {
    // The insert completes before the count is read in map, so the count already includes the new
    // message; toSingleDefault turns that completion into the single emission map needs.
    Completable.fromAction {
        ZJSDatabase.getInstance(this).messageDao().insertMessage(message)
    }.toSingleDefault(Any()).toObservable()
        .map {
            ZJSDatabase.getInstance(this).messageDao().getMessageCount()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(object : Observer<Int> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(count: Int) {
                // E.g. with a limit of 100 and a count of 103, the DAO is asked with 100 and 3,
                // and the rows it returns are deleted.
                if (count > ConstanceValue.MAX_MESSAGE_COUNT) {//删除超出上限的记录
                    val deleteMessages =
                        ZJSDatabase.getInstance(this@saveMsgToDB).messageDao()
                            .loadLimitMessagesNoRx(
                                ConstanceValue.MAX_MESSAGE_COUNT,
                                count - ConstanceValue.MAX_MESSAGE_COUNT
                            )
                    ZJSDatabase.getInstance(this@saveMsgToDB).messageDao()
                        .deleteMessages(*deleteMessages.toTypedArray())
                }
            }

            // Failures of the insert or the count are only logged; the message is not retried.
            override fun onError(e: Throwable) {
                LogUtils.logError("JPush save to db error:$e")
            }
        })
}

fun buildDetailIntent(context: Context?, type: Int, extras: JsonElement): Intent? {
    var intent: Intent? = null
    when (type) {
        1, 3 -> {
            try {
                // A payload that Gson cannot map is caught and logged, leaving the result null.
                val pushMsg = Gson().fromJson(extras, PushMessage::class.java)
                intent = buildMessageIntent(context, pushMsg)
            } catch (e: Exception) {
                Log.e("getDetailIntent", "无法解析的通知消息类型", e)
            }
        }
        4, 5 -> {
            try {
                val noticeMsg: NoticeMsg? =
                    Gson().fromJson(extras, NoticeMsg::class.java)
                // Type 4 is an image-and-text feed and type 5 is a video feed; both receive the
                // same "feed_id" extra.
                intent = if (type == 4) { //图文
                    Intent(context, FeedDetailActivity::class.java)
                } else {//视频
                    Intent(context, FeedAIVideoActivity::class.java)
                }
                // If Gson returned null, the extra is put as null rather than skipped.
                intent.putExtra("feed_id", noticeMsg?.id)

            } catch (e: Exception) {
                Log.e("getDetailIntent", "无法解析的通知消息类型", e)
            }
        }
    }

    return intent
}

/**
 * Parsing happens outside buildDetailIntent's try blocks, so a malformed string throws from here.
 */
fun buildDetailIntentFromJson(context: Context?, type: Int, msgStr: String): Intent? {
    val el = JsonParser().parse(msgStr)
    return buildDetailIntent(context, type, el)
}
