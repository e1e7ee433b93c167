/*
 * Handles a tap on a push notification. It reads the JPush payload from the launch URI or, if that
 * is empty, from the "JMessageExtra" extra, parses it as JSON and opens a detail screen chosen by
 * the "type" inside the "n_extras" object. The detail screen is started for result with code 1593.
 * When it returns, MainActivity is started if ActivityManager lists no activity with that class
 * name, and then this activity finishes. With no usable payload, or no intent built, onCreate
 * finishes at once.
 */
package com.torvenia.zjs.jpush

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.torvenia.common.utils.core.ActivityManager
import com.torvenia.zjs.ui.activity.MainActivity

class OpenClickActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("OpenClickActivity", "onCreate  ${intent?.data}")
        if (!handleIntent()) {
            finish()
        }
    }

    /**
     * Returns true only when a detail screen was launched; a non-empty URI string takes priority
     * over the extra.
     */
    fun handleIntent(): Boolean {
        var data = intent?.data?.toString()
        // 没有uri数据时，从extras里取极光的消息
        if (data.isNullOrEmpty() && intent?.extras != null) {
            data = intent?.extras?.getString("JMessageExtra")
        }
        Log.d("OpenClickActivity", "data = $data")
        data?.run {
            if (isNotBlank()) {
                val jsonObject = JsonParser().parse(data).asJsonObject
                val romType = jsonObject["rom_type"]
                Log.d(
                    "OpenClickActivity",
                    "用户点击打开了通知，通知下发渠道：${romChannelName(romType.asInt)}"
                )
                val extras = jsonObject["n_extras"]
                // Only an n_extras object that has a "type" key is passed on; anything else falls
                // through to false.
                if (extras != null && extras.isJsonObject && extras.asJsonObject.has("type")) {
                    return startDetailFromExtras(extras)
                }
            }
        }
        return false
    }

    /**
     * Returns false when buildDetailIntent yields null, e.g. type 2 gives null, so onCreate
     * finishes without showing anything.
     */
    fun startDetailFromExtras(extras: JsonElement): Boolean {

        val type = extras.asJsonObject["type"]
        val intent = buildDetailIntent(this, type.asInt, extras)
        intent?.run {
            // This request code must match the branch in onActivityResult, or the return-to-home
            // handling never runs.
            startActivityForResult(intent, 1593)
        } ?: return false
        return true
    }

    // 这个需要监听finish响应，如果后台没启动，就启动app并返回首页，否则直接finish到上一层
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1593 -> {
                val isMainActivityRunning = ActivityManager.getActivities().firstOrNull {
                    it.componentName.className == "com.torvenia.zjs.ui.activity.MainActivity"
                }
                if (isMainActivityRunning == null) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    /**
     * Used only for the log line: rom_type 7 and any unlisted value fall back to "jpush".
     */
    fun romChannelName(romType: Int): String {
        return when (romType) {
            1 -> "xiaomi"
            2 -> "huawei"
            3 -> "meizu"
            4 -> "oppo"
            5 -> "vivo"
            6 -> "asus"
            8 -> "fcm"
            else -> "jpush"
        }
    }

    companion object
}
