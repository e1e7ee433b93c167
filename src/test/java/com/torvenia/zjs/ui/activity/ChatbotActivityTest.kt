/*
 * The tests open the chatbot the way a reader does: the stub server sets the float link to type 1,
 * the home float is tapped, and the started intent is fed to a real ChatbotActivity. The typed
 * question, a skill, the picture flow and a voice message are each checked on screen and against
 * the server's chat records for device "robolectric". The voice test fakes the microphone with
 * ShadowAudioRecord, the recognizer with ShadowSpeechRecognizer and the recording's length with
 * ShadowMediaPlayer. Every controller goes into opened and is closed after the test.
 */
package com.torvenia.zjs.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ChatbotMsg
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.awaitTexts
import com.torvenia.zjs.testsupport.serverGet
import com.torvenia.zjs.testsupport.tapHomeFloat
import com.torvenia.zjs.testsupport.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Base64
import javax.imageio.ImageIO

/** The "Xiaojin" chatbot, from the home float button (type 1): questions, skills, a picture worked on. */
@RunWith(RobolectricTestRunner::class)
class ChatbotActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    private fun openChatbot(typing: Boolean = true): ChatbotActivity {
        // The link type has to be set before MainActivity is built, so the float button leads to
        // the chatbot.
        server.server().setFloatWindowLink(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        tapHomeFloat(main)
        val chat = Robolectric.buildActivity(ChatbotActivity::class.java, shadowOf(main).nextStartedActivity)
            .also { opened += it }.setup().get()
        // Waits for the recommended skills, which show the chat's data has loaded.
        awaitTexts(chat.window.decorView, "天气", "办事")
        // from speaking to typing
        if (typing) chat.findViewById<View>(R.id.btn_send_type).performClick()
        return chat
    }

    private fun send(chat: ChatbotActivity, text: String) {
        chat.findViewById<EditText>(R.id.ev_send).setText(text)
        chat.findViewById<View>(R.id.btn_text_send).performClick()
    }

    @Test
    fun questionsAndSkillsAreAnsweredFromTheServersData() {
        val chat = openChatbot()
        send(chat, "怎么办理居住证")
        val answer = "办理居住证：带上身份证和居住登记凭证，到居住地派出所申领，十五个工作日内可领取。"
        awaitTexts(chat.window.decorView, answer)
        // The server records the question and then the answer, in that order.
        assertEquals(listOf("怎么办理居住证", answer), server.server().chatRecords("robolectric"))

        tapText(chat.findViewById(R.id.rv_recommend), "天气")
        awaitTexts(chat.window.decorView, "今天多云，26℃，东南风3级，湿度60%。")

        // an empty message is not sent
        send(chat, "   ")
        // Four records: the question, its answer, the weather skill and its answer. The blank
        // message adds none.
        assertEquals(4, server.server().chatRecords("robolectric").size)
    }

    @Test
    fun aPictureComesBackWorkedOn() {
        val chat = openChatbot()
        tapText(chat.findViewById(R.id.rv_recommend), chat.getString(R.string.image_process))
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // The upload button only appears once the skill's message is in the list.
        awaitMain { list.findViewById<View>(R.id.btn_upload) != null }
        list.findViewById<View>(R.id.btn_upload).performClick()

        // A plain 120 × 120 picture, one colour throughout, is written as PNG. It is returned
        // under the picker's extra key as if the reader had chosen it.
        val picked = File(chat.cacheDir, "picked.png")
        val photo = BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 120) for (y in 0 until 120) photo.setRGB(x, y, 0x9a5533)
        ImageIO.write(photo, "png", picked)
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivity, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("extra_image_results", arrayListOf(picked.path)))
        send(chat, "1")

        @Suppress("UNCHECKED_CAST")
        val messages = (list.adapter as BaseQuickAdapter<ChatbotMsg, *>).data
        awaitMain { messages.any { it.imageProcessType == ChatbotMsg.TYPE_ROBOT_IMAGE_PROCESS } }
        val result = messages.first { it.imageProcessType == ChatbotMsg.TYPE_ROBOT_IMAGE_PROCESS }.imageBase64
        // The MIME decoder accepts base64 split across lines.
        val worked = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(result)))
        // made anime-like: each colour channel posterised
        assertEquals(0xa06020, worked.getRGB(60, 60) and 0xffffff)
        // the worked picture, scrolled to, opens full screen
        val at = messages.indexOfFirst { it.imageProcessType == ChatbotMsg.TYPE_ROBOT_IMAGE_PROCESS }
        // The row only exists once laid out, so each poll scrolls again before looking.
        awaitMain { list.scrollToPosition(at); list.findViewById<View>(R.id.iv_image_process) != null }
        list.findViewById<View>(R.id.iv_image_process).performClick()
        val shown = Robolectric.buildActivity(ImageSaveActivity::class.java, shadowOf(chat).nextStartedActivity)
            .also { opened += it }.setup().get()
        // The full-screen view shows a bitmap 120 pixels wide, the same width as the picked
        // picture.
        assertEquals(120, (shown.findViewById<ImageView>(R.id.photo_view).drawable as BitmapDrawable).bitmap.width)
        // the conversation's steps are kept in the device's records
        awaitMain { chat.getString(R.string.image_process_introduction) in server.server().chatRecords("robolectric") }
    }

    /** Holds the speak button down for the seconds given while the phone's recognizer hears the words, if any. */
    private fun speak(chat: ChatbotActivity, seconds: Long, words: String?) {
        val say = chat.findViewById<View>(R.id.bv_say)
        // Holding starts at ACTION_DOWN. idleFor moves the main looper's clock on by the seconds
        // given, so the hold lasts that long in the app's time.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        words?.let {
            // The recognizer's result arrives while the button is still held. With null it never
            // arrives, which is the "nothing heard" case.
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(it)) })
        }
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun aVoiceMessageIsUploadedListedWithItsLengthAndAnswered() {
        shadowOf(ZJSApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the microphone hears a tone, and the phone's recognizer the words
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // A square wave: 20 samples at +8000, then 20 at −8000, repeated. At 16 kHz that
                // gives a 400 Hz tone.
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = if (i % 40 < 20) 8000 else -8000
                return sizeInShorts
            }
        })
        val recordings = File(Environment.getExternalStorageDirectory(), "zjs/msc")
        // the player measures the recording: 32 bytes a millisecond
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(((recordings.listFiles()!!.single().length() - 44) / 32).toInt(), 0) }
        val chat = openChatbot(typing = false)
        speak(chat, 3, "怎么办理居住证")

        awaitTexts(chat.window.decorView, "怎么办理居住证", "办理居住证：带上身份证和居住登记凭证，到居住地派出所申领，十五个工作日内可领取。")
        // The question is the second entry in the records this endpoint returns.
        val question = serverGet(server, "robot/listRobotChatrecord?device_id=robolectric")["data"].asJsonArray[1].asJsonObject
        assertEquals("怎么办理居住证", question["content"].asString)
        assertEquals(3, question["audio_duration"].asInt)
        // the three seconds held, as 16 kHz 16-bit wav
        val wav = URL(question["audio_url"].asString).readBytes()
        assertEquals("RIFF", String(wav, 0, 4))
        // 3 s at 32000 bytes a second is 96000 data bytes after the header. Integer division
        // tolerates a part-second left over.
        assertEquals(3, (wav.size - 44) / 32000)

        // nothing heard: the app's own answer
        speak(chat, 1, null)
        // With no recognition result, the app shows its own toast instead of sending anything.
        awaitMain { ShadowToast.getTextOfLatestToast() == "您好像没有说话哦~" }
    }
}
