/*
 * Runs a bot chat screen whose bubbles live in `messages`, shown through chatAdapter, with typed
 * text or press-and-hold voice as input. Touch down calls startRecording, which records a wav to
 * audioPath while the recognizer fills textBuffer. Touch up or the countdown calls stopRecording,
 * and the last result asks the presenter for an upload token; onUploadToken then uploads the file,
 * appends a bubble and has the presenter send it. The IChatbotView overrides settle bubble states
 * and re-enable sendButton, which serves as the busy flag for sends. Image processing needs a
 * picked photo first (localImagePath, imageProcessPending); a typed menu id then sends
 * processImageFile.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.NewsUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.permissions.OnPermissionCallback
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.torvenia.common.component.photopicker.ZjsPhotoPickerActivity
import com.torvenia.common.extentions.isBottom
import com.torvenia.common.extentions.permission.requestAppPermissions
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.createScrimDrawable
import com.torvenia.zjs.R
import com.torvenia.zjs.base.BaseMvpSlideActivity
import com.torvenia.zjs.model.ChatBotRecommend
import com.torvenia.zjs.model.ChatbotMsg
import com.torvenia.zjs.model.ImageProcessMenu
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.presenter.ChatbotPresenter
import com.torvenia.zjs.ui.adapter.ChatRecommendAdapter
import com.torvenia.zjs.ui.adapter.ChatbotAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshLoadMoreHeader
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.wareline.WaveLineView
import com.torvenia.zjs.utils.MusicPlayer
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.countdowntimer.CountDownTimerSupport
import com.torvenia.zjs.utils.countdowntimer.OnCountDownTimerListener
import com.torvenia.zjs.view.IChatbotView
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import kotlinx.android.synthetic.main.activity_chatbot.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Acts as the IChatbotView that the presenter calls back and as the click listener for the return,
 * mode-toggle and text-send buttons wired in loadData.
 */
class ChatbotActivity : BaseMvpSlideActivity<ChatbotPresenter>(), IChatbotView, View.OnClickListener {
    /**
     * Every error becomes the same bubble, built from R.string.image_process_error with type 1.
     * The bubble is added to the list, passed to presenter.sendMessage, and the list then scrolls
     * to the end.
     */
    override fun showError(error: String) {
        val img = ChatbotMsg(getString(R.string.image_process_error), true, false)
        img.type=1
        chatAdapter!!.addData(img)
        presenter!!.sendMessage(img)
        scrollToBottom2()
    }

    companion object {
        val TAG = ChatbotActivity::class.java.simpleName

        /**
         * Builds an explicit intent for this screen with no extras.
         */
        fun newIntent(context: Context?): Intent {
            val intent = Intent(context, ChatbotActivity::class.java)
            return intent
        }
    }
    /**
     * Starts empty and gets its items only from showRecommends, which always adds the
     * image-process entry.
     */
    private val recommendAdapter by lazy { ChatRecommendAdapter(ArrayList()) }
    /**
     * Stays null until initData runs. The many `!!` uses below depend on initData having run
     * first.
     */
    private var chatAdapter: ChatbotAdapter<ChatbotMsg>? = null
    /**
     * Stays 0 until a history page or a reply arrives, and is passed to loadHistory on each
     * pull-down. updateMessageById sets it only while it is still 0, and showHistory overwrites it
     * on every page.
     */
    private var robotId = 0L
    /**
     * Adapter position of the bubble whose audio is playing, or -1 for none. Tapping the same
     * bubble again stops playback and sets it back to -1.
     */
    var selectedPosition = -1

    /**
     * Path of the current recording. startRecording and uploadAudio set it, text and image sends
     * reset it to "", and onUploadToken and the failure callbacks read it.
     */
    private var audioPath: String? = null

    /**
     * Passed to ChatbotAdapter in initData, and indexed here with adapter positions, for example
     * messages[position] in the child-click listener and the loops in the *ById callbacks.
     */
    private val messages: MutableList<ChatbotMsg> = mutableListOf()

    private val sendButton by lazy { findViewById<ImageView>(R.id.bv_say) }
    private val textLayout by lazy { findViewById<ViewGroup>(R.id.rl_text) }
    private val waveLineView by lazy { findViewById<WaveLineView>(R.id.wareline) }
    private val pressHintView by lazy { findViewById<View>(R.id.tv_hint_press_speak) }

    /**
     * Holds the recognized text of one recording. startRecording and an audio retry clear it.
     * appendChatMessage stores it as bubble content, and the audio send passes it as the message
     * text.
     */
    private val textBuffer = StringBuffer()
    /**
     * Created on first use. initListener touches it first through setRecognizerParams, so the
     * parameters are in place before any startListening call.
     */
    val recognizer by lazy { SpeechRecognizer.createRecognizer(this, null) }

    /**
     * Limits recording length, and its onFinish calls stopRecording. It is built in
     * initCountDownTimer.
     */
    private var countDownTimer: CountDownTimerSupport? = null
    /**
     * Becomes true only when onGranted reports all requested permissions. While it is false,
     * startRecording requests permissions instead of recording.
     */
    private var permissionGranted = false
    /**
     * Allows one scroll to the bottom on the next edit after a send. beforeTextChanged clears it,
     * and each send sets it again.
     */
    private var autoScroll = true

    override fun initData() {
        findViewById<View>(R.id.layout_shadow).run {
            background = createScrimDrawable(0x30, 0x26)
        }

        // A pull-down here reloads older history through onRefresh in loadData; pull-up loading is
        // turned off.
        xrefreshview.setCustomHeaderView(XRefreshLoadMoreHeader(this))
        xrefreshview.setPinnedTime(300)
        xrefreshview.setPullRefreshEnable(true)
        xrefreshview.setMoveForHorizontal(true)
        xrefreshview.enableReleaseToLoadMore(true)
        xrefreshview.setPullLoadEnable(false)

        // The global layout listener in loadData later switches stackFromEnd on this manager.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.let {
            val adapter = ChatbotAdapter<ChatbotMsg>(this, messages)
            adapter.bindToRecyclerView(it)
            adapter.setEnableLoadMore(false)
            chatAdapter = adapter
        }

        rv_recommend.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_recommend.adapter = recommendAdapter

        // Makes the input multi-line and top-aligned, so long text wraps instead of scrolling
        // sideways.
        ev_send.run {
            inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
            gravity = Gravity.TOP
            setSingleLine(false)
            setHorizontallyScrolling(false)
        }
    }

    /**
     * Sets the layout that the synthetic view properties used throughout this class (xrefreshview,
     * recyclerView, ev_send and others) are read from.
     */
    override fun initView() {
        setContentView(R.layout.activity_chatbot)
    }

    /**
     * Pauses MusicPlayer and asks the presenter for notices and robot skills. It then applies the
     * recognizer parameters and builds the countdown that caps recording.
     */
    override fun initListener() {
        MusicPlayer.instance.pause()
        presenter?.run {
            loadNewsNotices()
            loadRobotSkills()
        }
        configureRecognizer()
        initCountDownTimer()
    }

    /**
     * Suppressed because the touch listener on sendButton handles raw touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun loadData() {
        iv_return.setOnClickListener(this)
        btn_send_type.setOnClickListener(this)
        btn_text_send.setOnClickListener(this)

        ev_send.run {
            // Sends only non-blank text. Returning false for blank input leaves the action key to
            // its default handling.
            setOnEditorActionListener { _, _, _ ->
                if (ev_send.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    autoScroll = true
                    sendEditText()
                    return@setOnEditorActionListener true
                }
                false
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Scrolls at most once per send. If the list is already at the bottom, the
                    // flag stays set, so the check repeats on the next keystroke.
                    if (autoScroll) {
                        if (recyclerView.isBottom()) return
                        scrollToBottom2()
                        autoScroll = false
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            // A tap, or gaining focus below, re-checks after 200 ms and scrolls to the last bubble
            // only if the list is not already at the bottom.
            setOnClickListener {
                Log.e(TAG, "onClick")
                ev_send.postDelayed(
                    {
                        if (recyclerView.isBottom()) return@postDelayed
                        scrollToBottom2()
                    }, 200
                )
            }
            onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    Log.e(TAG, "onFocusChange")
                    ev_send.postDelayed(
                        {
                            if (recyclerView.isBottom()) return@postDelayed
                            scrollToBottom2()
                        }, 200
                    )
                }
            }
        }

        // Press-and-hold recording: down starts and up stops; no other action is handled.
        // Returning false lets the button keep its own touch handling.
        sendButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> startRecording()
                    MotionEvent.ACTION_UP -> stopRecording()
                }
                return false
            }
        })

        // Each pull-down requests the page before robotId; showHistory or onHistoryFailed ends the
        // refresh.
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                presenter?.loadHistory(robotId)
            }
        })

        recyclerView.run {
            val observer = viewTreeObserver
            // Once the content is taller than the list, turns stackFromEnd on and removes this
            // listener, so it never switches back. While the content still fits, for example three
            // short bubbles, stackFromEnd stays off and the listener keeps checking.
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val canScroll = recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()
                    val manager = recyclerView.layoutManager as LinearLayoutManager?
                    when {
                        canScroll && !manager!!.stackFromEnd -> {
                            manager.stackFromEnd = true
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        !canScroll && manager!!.stackFromEnd -> {
                            manager.stackFromEnd = false
                        }
                    }
                }
            })
        }

        chatAdapter!!.run {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    when(view.id){
                        // The retry tap is ignored while sendButton is disabled, that is while a
                        // recording or send is in flight. Otherwise the failed bubble is removed
                        // and sent again.
                        R.id.iv_error -> {
                            if (!sendButton.isEnabled) return
                            val msg = this@ChatbotActivity.messages[position]
                            chatAdapter!!.remove(position)
                            // An empty audio_url marks a text bubble, which is resent as text; any
                            // other bubble goes back through uploadAudio.
                            if (TextUtils.isEmpty(msg.audio_url)) {
                                sendUserText(msg.content)
                            } else {
                                // The retried recording keeps its own recognized text.
                                textBuffer.setLength(0)
                                textBuffer.append(msg.content ?: "")
                                // uploadAudio re-uploads a local path and reuses a path that
                                // already holds the upload URL.
                                uploadAudio(msg.audio_url, msg.audio_duration)
                            }
                        }
                        // Toggles playback. Example: with 4 playing, a tap on 6 resets 4, plays 6
                        // and selects 6; a second tap on 6 stops it and selects -1.
                        R.id.btn_user_talk -> {
                            if(chatAdapter != null){
                                if(position != selectedPosition){
                                    chatAdapter!!.resetPlayback(selectedPosition)
                                    selectedPosition = position
                                    chatAdapter!!.playUserTalk(messages[position].audio_url, position)
                                }else{
                                    selectedPosition = -1
                                    chatAdapter!!.stopUserTalk(position)
                                }
                                // Keeps the adapter's notion of the playing bubble in step with
                                // selectedPosition.
                                chatAdapter!!.currentPosition = selectedPosition
                            }
                        }
                        R.id.btn_robot_talk -> {
                            if(chatAdapter != null){
                                if(position != selectedPosition){
                                    chatAdapter!!.resetPlayback(selectedPosition)
                                    selectedPosition = position
                                    chatAdapter!!.playRobotTalk(messages[position].audio_url, position)
                                }else{
                                    selectedPosition = -1
                                    chatAdapter!!.stopRobotTalk(position)
                                }
                                chatAdapter!!.currentPosition = selectedPosition
                            }
                        }
                        // Marks an image request as pending and opens the picker; onActivityResult
                        // matches the same request code, 3049.
                        R.id.btn_upload -> {
                            if(chatAdapter != null){
                                imageProcessPending = true
                                startActivityForResult(Intent(this@ChatbotActivity,ZjsPhotoPickerActivity::class.java),3049)
                            }
                        }
                        // Fresh results hold only base64 data, while history items hold a remote
                        // image_url.
                        R.id.iv_image_process -> {
                            val msg = data[position] as ChatbotMsg
                            val  intent = Intent(this@ChatbotActivity,ImageSaveActivity::class.java)
                            // History items carry a remote image_url. A fresh result only has
                            // base64 data, which goes as a sticky EventBus event (the screen takes it
                            // when it registers) instead of an extra.
                            if(msg.isImageProcessHistory()){
                                intent.putExtra("extra_image_path",msg.image_url)
                            }else{
                                EventBus.getDefault().postSticky(msg.imageBase64)
                            }
                            startActivity(intent)

                        }
                        // History bubbles open their remote image_url, and freshly picked ones
                        // open the local file path.
                        R.id.iv_user_image_process -> {
                            val msg = data[position] as ChatbotMsg
                            val  intent = Intent(this@ChatbotActivity,ImageSaveActivity::class.java)
                            if(msg.isImageProcessHistory()){
                                intent.putExtra("extra_image_path",msg.image_url)
                            }else{
                                intent.putExtra("extra_image_path",msg.localImagePath)
                            }
                            startActivity(intent)
                        }
                    }
                }
            })
        }

        recommendAdapter.run {
            // Reads desc and imageProcessType through destructuring. The entry that showRecommends
            // adds has type -1 and opens the menu; any other entry sends its desc as chat text and
            // drops a pending image request.
            setOnItemClickListener { _, _, position ->
                val recommend = recommendAdapter.data[position]
                val (desc, _, imageProcessType) = recommend
                if(imageProcessType == -1){
                    showImageProcessMenu()
                    return@setOnItemClickListener
                }
                imageProcessPending = false
                sendChatMessage(desc)
            }
        }
    }

    /**
     * Deletes each entry directly inside the recording folder that startRecording writes to;
     * onDestroy calls it. A null from listFiles is skipped.
     */
    fun clearRecordCache() {
        val dir = File(Environment.getExternalStorageDirectory().toString() + "/zjs/msc")
        if (dir.isDirectory) {
            val files = dir.listFiles()
            if (files != null) {
                for (it in files) {
                    it.delete()
                }
            }
        }
    }

    /**
     * Ticks every second, and onFinish ends the recording through stopRecording.
     */
    fun initCountDownTimer() {
        countDownTimer = CountDownTimerSupport()
        countDownTimer?.run {
            setCountdownInterval(1000)
            // Total length is pageSizeDefault seconds, the same limit that getAudioDuration uses
            // to cap reported durations.
            setMillisInFuture(ConstanceValue.pageSizeDefault * 1000.toLong())
            setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    stopRecording()
                }
            })
        }
    }

    fun configureRecognizer() {
        setRecognizerParams()
    }

    /**
     * The selected state marks text mode: it shows the text row and hides the wave line and the
     * voice layout. Unselected reverses this.
     */
    fun toggleInputMode() {
        val btn = findViewById<View>(R.id.btn_send_type)
        btn.isSelected = !btn.isSelected
        if (btn.isSelected) {
            waveLineView.visibility = View.GONE
            textLayout.visibility = View.VISIBLE
            val sayLayout = findViewById<View>(R.id.say_layout)
            sayLayout.visibility = View.GONE
        } else {
            waveLineView.visibility = View.VISIBLE
            textLayout.visibility = View.GONE
            val sayLayout = findViewById<View>(R.id.say_layout)
            sayLayout.visibility = View.VISIBLE
        }
    }

    private var imageProcessPending = false
    private var localImagePath: String? = null

    /**
     * Blank input does nothing, and the exact image-process command opens the menu. Example: after
     * a photo is picked, typing "2" when a menu has id 2 sends an image request; with no photo
     * pending, "2" goes out as chat text.
     */
    fun sendEditText() {
        val txt = findViewById<EditText>(R.id.ev_send).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(txt)) return
        if(txt==getString(R.string.image_process)){
            showImageProcessMenu()
            return
        }
        val menu = findImageProcessMenu(txt)
        if(imageProcessPending&&menu!=null){
            sendImageProcessRequest(txt,menu.id,menu.option)
        }else{
            // Any ordinary text cancels a pending image request, so a menu id typed later is sent
            // as plain text.
            imageProcessPending = false
            presenter?.run {
                sendUserText(txt)
            }
        }
    }

    /**
     * Without permission this only asks for it, so the user must press again once it is granted.
     */
    fun startRecording() {
        if (permissionGranted) {
            pressHintView.visibility = View.VISIBLE
            textBuffer.setLength(0)
            waveLineView.run {
                visibility = View.VISIBLE
                stop()
                start()
            }
            // Builds a new file per press from the user id and current time, inside the folder
            // clearRecordCache empties; onUploadToken reuses the file name as the upload key.
            audioPath = Environment.getExternalStorageDirectory().toString() + "/zjs/msc/" + NewsUtils.getUserId() + System.currentTimeMillis() + ".wav"
            // Set before startListening so each recording is written to its own file.
            recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath)
            recognizer.startListening(recognizerListener)
            // Reset before start so every press gets the full time limit.
            countDownTimer?.run {
                reset()
                start()
            }
        } else {
            pressHintView.visibility = View.GONE
            checkPermission()
        }
    }

    val recognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            waveLineView.setVolume(volume)
        }

        override fun onBeginOfSpeech() {
        }

        // Partial results append to textBuffer. On the last one, empty text shows a toast and
        // re-enables the button; otherwise the presenter is asked for an upload token, which
        // onUploadToken consumes.
        override fun onResult(result: RecognizerResult, isLast: Boolean) {
            waveLineView.stop()
            waveLineView.visibility = View.INVISIBLE
            textBuffer.append(result.resultString)
            if (isLast) {
                if (TextUtils.isEmpty(textBuffer.toString())) {
                    showToast("您好像没有说话哦~")
                    sendButton.isEnabled = true
                } else {
                    presenter?.fetchUploadToken()
                }
            }
        }

        override fun onEndOfSpeech() {
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }

        // Re-enables the button that stopRecording disabled and shows the recognizer's description
        // of the error.
        override fun onError(error: SpeechError) {
            Log.e(TAG, "errorCode = " + error.errorCode)
            waveLineView.stop()
            waveLineView.visibility = View.INVISIBLE
            sendButton.isEnabled = true
            showToast(error.getPlainDescription(false))
        }
    }

    /**
     * Acts only while listening. It disables sendButton until the result, an error or the send
     * callbacks enable it again.
     */
    fun stopRecording() {
        pressHintView.visibility = View.GONE
        if (recognizer.isListening) {
            recognizer.stopListening()
            sendButton.isEnabled = false
            countDownTimer?.run {
                if (isRunning()) {
                    stop()
                }
            }
        }
    }

    /**
     * Posted so the scroll runs after pending adapter changes have been laid out.
     */
    fun scrollToBottom2() {
        recyclerView.post {
            recyclerView.smoothScrollToPosition(messages.size - 1)
        }
    }

    /**
     * After history is prepended, waits 100 ms and then re-anchors the first attached child 50 px
     * lower. Example: a child top of -20 scrolls that position to an offset of 30.
     */
    fun scrollToLastItemOffset() {
        recyclerView.postDelayed({
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            var v = layoutManager!!.getChildAt(0)
            if (v != null) {
                val top = v.top
                val offset = top + 50
                val pos = layoutManager.getPosition(v)
                layoutManager.scrollToPositionWithOffset(pos, offset)
            }
        }, 100)
    }

    /**
     * Adds the presenter's message, echoes it back through sendMessage and scrolls to the end.
     */
    override fun showSendResult(chatMsgs: ChatbotMsg) {
        chatAdapter!!.addData(chatMsgs)
        presenter!!.sendMessage(chatMsgs)
        scrollToBottom2()
    }

    /**
     * Adds two bubbles: the command itself with type 2, then the introduction with the upload
     * button enabled and imageProcessType 8. Both are passed to presenter.sendMessage.
     */
    fun showImageProcessMenu() {
        val img = ChatbotMsg(getString(R.string.image_process), true, false)
        img.type=2
        chatAdapter!!.addData(img)
        presenter!!.sendMessage(img)

        val msg = ChatbotMsg(getString(R.string.image_process_introduction), true,false)
        msg.isImageProcess = true
        msg.isUploadBtnEnable = true
        msg.type=1
        msg.imageProcessType = 8
        chatAdapter!!.addData(msg)
        presenter!!.sendMessage(msg)
        scrollToBottom2()
    }

    fun setRecognizerParams() {
        // Clears earlier parameters before the ones below are applied.
        recognizer.setParameter(SpeechConstant.PARAMS, null)
        // Uses the cloud engine with plain-text Mandarin results and 5000 ms silence limits at
        // both start and end. ASR_PTT "0" asks for results without punctuation, and the audio is
        // saved as wav.
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain")
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin")
        recognizer.setParameter(SpeechConstant.VAD_BOS, "5000")
        recognizer.setParameter(SpeechConstant.VAD_EOS, "5000")
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0")
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
    }

    /**
     * Requests microphone and storage access. A grant of only some permissions leaves
     * permissionGranted unchanged, and a denial sets it false.
     */
    fun checkPermission() {
        requestAppPermissions(this@ChatbotActivity,
                object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        permissionGranted = false
                    }

                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        if (all) {
                            permissionGranted = true
                        }
                    }
                },
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Asks up front so that the first press of the voice button can already record.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPermission()
    }

    /**
     * Handles only picker results with request code 3049. It uses the first picked path and adds
     * two bubbles: the user's image (type 2, imageProcessType 11) and the selection prompt (type
     * 1, imageProcessType 9).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 3049) {
            if (data == null) return
            val results = data.getStringArrayListExtra("extra_image_results")
            val img = ChatbotMsg("", false, true)
            img.isImageProcess = true
            img.type = 2
            img.imageProcessType = 11
            img.localImagePath = results[0]
            // Kept for the processImageFile call in sendImageProcessRequest.
            localImagePath = img.localImagePath
            chatAdapter!!.addData(img)
            presenter!!.sendMessage(img)

            val msg = ChatbotMsg(getString(R.string.image_process_select), false, true)
            msg.isImageProcess = true
            msg.type = 1
            msg.imageProcessType = 9
            chatAdapter!!.addData(msg)
            presenter!!.sendMessage(msg)
            scrollToBottom2()
        }
    }

    /**
     * Stops the timer, cancels and destroys the recognizer, releases adapter playback and deletes
     * the recordings.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.run {
            if (isRunning()) {
                stop()
            }
        }
        recognizer.cancel()
        recognizer.destroy()
        chatAdapter?.release()
        clearRecordCache()
    }

    override fun createPresenter(): ChatbotPresenter {
        return ChatbotPresenter(this)
    }

    /**
     * Disables sendButton and decides by the path. A local path fetches a new token so
     * onUploadToken uploads it again; a path containing QINIU_UPLOAD_URL appends a bubble and
     * sends it with type 3.
     */
    fun uploadAudio(audioPathIn: String, audioDurationIn: Int) {
        sendButton.isEnabled = false
        audioPath = audioPathIn
        val qiniuUploadUrl = ConstanceValue.QINIU_UPLOAD_URL
        if (audioPathIn.indexOf(qiniuUploadUrl) == -1) {
            presenter?.fetchUploadToken()
        } else {
            // After this append, data.size - 1 is the new bubble, which the presenter reports back
            // by position.
            appendChatMessage(audioPathIn, audioDurationIn, isSending = true, successed = true)
            presenter?.sendChatMessage(
                chatAdapter!!.data.size - 1,
                3,
                textBuffer.toString(),
                audioPathIn,
                "" + audioDurationIn.toString()
            )
        }
    }

    /**
     * Marks the bubble at position as neither sending nor successful, which lets its retry button
     * be used.
     */
    override fun onSendFailed(position: Int) {
        sendButton.isEnabled = true
        (chatAdapter!!.data[position] as ChatbotMsg).is_sending = false
        (chatAdapter!!.data[position] as ChatbotMsg).successed = false
        chatAdapter!!.notifyItemChanged(position)
    }

    /**
     * Marks every bubble whose robot_id equals idTmp as failed, not just the first one.
     */
    override fun onSendFailedById(idTmp: Long) {
        sendButton.isEnabled = true
        val size = messages.size
        for (i in 0 until size) {
            if (messages[i].robot_id == idTmp) {
                messages[i].is_sending = false
                messages[i].successed = false
                chatAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Adds a bubble with the upload button enabled so the user can pick another photo.
     */
    override fun showImageSizeInvalid() {
        val img = ChatbotMsg(getString(R.string.image_process_size_invalid), true, false)
        img.isImageProcess=true
        img.type=1
        img.isUploadBtnEnable=true
        img.imageProcessType = 8
        chatAdapter!!.addData(img)
        presenter!!.sendMessage(img)
        scrollToBottom2()
    }

    /**
     * Adds a failed bubble that holds the local path. A retry therefore passes through
     * uploadAudio, which fetches a new token because the path lacks the upload URL.
     */
    override fun onUploadTokenFailed() {
        sendButton.isEnabled = true
        appendChatMessage(audioPath, getAudioDuration(audioPath), isSending = false, successed = false)
    }

    /**
     * Appends the reply and clears the sending flag on the bubble at position.
     */
    override fun updateMessage(position: Int, newChatMsgs: ChatbotMsg) {
        sendButton.isEnabled = true
        chatAdapter!!.addData(newChatMsgs)
        (chatAdapter!!.data[position] as ChatbotMsg).is_sending = false
        chatAdapter!!.notifyItemChanged(position)
        scrollToBottom2()
    }

    /**
     * Appends the reply, takes its robot_id as robotId only if none is known yet, and clears the
     * sending flag on every bubble tagged idTmp.
     */
    override fun updateMessageById(idTmp: Long, newChatMsgs: ChatbotMsg) {
        sendButton.isEnabled = true
        chatAdapter!!.addData(newChatMsgs)
        if (robotId == 0L) {
            robotId = newChatMsgs.robot_id
        }
        val size = messages.size
        for (i in 0 until size) {
            if (messages[i].robot_id == idTmp) {
                messages[i].is_sending = false
                chatAdapter!!.notifyItemChanged(i)
            }
        }
        scrollToBottom2()
    }

    /**
     * Copies news_info into every existing type 0 bubble and appends newChatMsgs only if there is
     * none. Example: with one type 0 bubble, that bubble is refreshed and the list length stays
     * the same.
     */
    override fun addMessage(newChatMsgs: ChatbotMsg) {
        val size = messages.size
        var needAddItem = true
        for (i in 0 until size) {
            if (messages[i].type == 0) {
                messages[i].news_info = newChatMsgs.news_info
                chatAdapter!!.notifyItemChanged(i)
                needAddItem = false
            }
        }
        if (needAddItem) {
            chatAdapter!!.addData(newChatMsgs)
        }
    }

    /**
     * An empty token stops here and re-enables the button. Duration is read first because the file
     * is deleted after a successful upload.
     */
    override fun onUploadToken(qiniuUploadToken: QiNiuToken) {
        if (TextUtils.isEmpty(qiniuUploadToken.uptoken)) {
            showToast(getString(R.string.upload_token))
            sendButton.isEnabled = true
            return
        }
        val audioDuration = getAudioDuration(audioPath)
        val uploadManager = UploadManager()
        val index: Int = audioPath!!.lastIndexOf("/")
        val name = audioPath!!.substring(index + 1)
        // Example: ".../zjs/msc/name.wav" becomes the key "zjs/msc/name.wav".
        val key = "zjs/msc/" + name
        uploadManager.put(audioPath, key, qiniuUploadToken.uptoken,
            object : UpCompletionHandler {
                override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                    if (info.isOK) {
                        // After success the local copy is removed, and the bubble refers to the
                        // remote URL instead.
                        File(audioPath!!).delete()
                        // This prefix is how uploadAudio tells uploaded recordings from local ones
                        // on retry.
                        val qiniuAudioFilePath = ConstanceValue.QINIU_UPLOAD_URL + key
                        appendChatMessage(qiniuAudioFilePath, audioDuration, isSending = true, successed = true)
                        if (presenter != null) {
                            presenter!!.sendChatMessage(
                                chatAdapter!!.data.size - 1,
                                3,
                                textBuffer.toString(),
                                qiniuAudioFilePath,
                                "" + audioDuration.toString())
                        }
                    } else {
                        sendButton.isEnabled = true
                        // The failed bubble keeps the local path, so a retry uploads the file
                        // again.
                        appendChatMessage(audioPath, audioDuration, isSending = false, successed = false)
                    }
                }
            }, null)
    }

    /**
     * Always appends the image-process entry with type -1. A non-null list is modified in place
     * and then passed to setNewData.
     */
    override fun showRecommends(recommends: MutableList<ChatBotRecommend>?) {
        val imageProcessCommand = getString(R.string.image_process)
        val recommend = ChatBotRecommend(imageProcessCommand,imageProcessCommand,-1,-1)
        if(recommends==null){
            val list = mutableListOf<ChatBotRecommend>()
            list.add(recommend)
            recommendAdapter.setNewData(list)
        }else{
            recommends.add(recommend)
            recommendAdapter.setNewData(recommends)
        }
    }

    /**
     * Returns false for any view that is not an EditText. It compares window coordinates with
     * strict bounds, so a touch exactly on the edge counts as outside.
     */
    fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        var result = false
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.getHeight()
            val right = left + view.getWidth()
            if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                result = false
            } else {
                result = true
            }
        }
        return result
    }

    /**
     * Does nothing when no view has focus and so no token is available.
     */
    fun hideKeyboard(token: IBinder?) {
        if (token!= null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On each press outside the focused field, hides the keyboard. The event is always passed on
     * afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev!!.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideEditText(currentFocus, ev)) {
                hideKeyboard(currentFocus?.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_send_type -> {
                toggleInputMode()
            }
            R.id.btn_text_send -> {
                autoScroll = true
                sendEditText()
            }
            R.id.iv_return -> {
                finish()
            }
        }
    }

    /**
     * Returns whole seconds, truncated and capped at pageSizeDefault, or 0 when the file cannot be
     * read. Example: 4700 ms gives 4.
     */
    fun getAudioDuration(path: String?): Int {
        var duration = 0
        val player = MediaPlayer()
        player.reset()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            player.setDataSource(path)
            player.prepare()
            duration = player.duration / 1000
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            player.release()
        }
        return Math.min(duration, ConstanceValue.pageSizeDefault)
    }

    fun finishRefresh(success: Boolean){
        // Posted so stopping runs after pending layout. History loading passes true, and
        // onHistoryFailed passes false.
        xrefreshview.post {
            xrefreshview.stopRefresh(success)
        }
    }

    /**
     * Inserts each item at index 0, so the page [a, b, c] ends up as c, b, a at the top. robotId
     * becomes c's robot_id, and the next pull-down pages from it. The parameter hides the field of
     * the same name.
     */
    override fun showHistory(messages: List<ChatbotMsg>) {
        finishRefresh(true)
        if (messages.isEmpty()) return
        for (i in messages.indices) {
            messages[i].successed = true
            messages[i].is_sending = false
            chatAdapter!!.addData(0, messages[i])
            if (i == messages.size - 1) {
                robotId = messages[i].robot_id
            }
        }
        scrollToLastItemOffset()
    }

    override fun onHistoryFailed() {
        finishRefresh(false)
    }

    /**
     * The bubble takes its content from textBuffer, so the buffer must already hold this
     * recording's text. The returned id is not used by the callers shown here.
     */
    fun appendChatMessage(msgIn: String?, audioDurationIn: Int, isSending: Boolean, successed: Boolean): Long {
        val msg = ChatbotMsg(msgIn, audioDurationIn, isSending, successed)
        msg.content = textBuffer.toString()
        chatAdapter!!.addData(msg)
        return msg.robot_id
    }

    fun sendChatMessage(msg: String){
        presenter?.run {
            sendUserText(msg)
        }
    }

    /**
     * Compares the typed text with each menu id written as a string and returns the first match,
     * or null when none matches.
     */
    fun findImageProcessMenu(option:String):ImageProcessMenu?{
        val menus = chatAdapter!!.getImageProcessMenus()
        menus.forEach {
            if(option == it.id.toString()){
                return it
            }
        }
        return null
    }

    /**
     * Clears the input, echoes the command as a type 2 bubble and processes the photo stored by
     * onActivityResult. imageProcessPending is left set, so another menu id typed later applies to
     * the same photo.
     */
    fun sendImageProcessRequest(command:String,type:Int,option:String?){
        findViewById<EditText>(R.id.ev_send).run {
            setText("")
        }
        this.audioPath = ""
        val msgToUpdate = ChatbotMsg(command, true, false)
        msgToUpdate.type=2
        chatAdapter!!.addData(msgToUpdate)
        presenter!!.sendMessage(msgToUpdate)
        scrollToBottom2()

        presenter!!.processImageFile(localImagePath,type,option)
    }

    /**
     * Clears the input and audioPath, then adds a bubble in the sending state that the presenter's
     * callbacks later settle.
     */
    fun sendUserText(content: String){
        findViewById<EditText>(R.id.ev_send).run {
            setText("")
        }
        this.audioPath = ""
        val msgToUpdate = ChatbotMsg(content, true, true)
        chatAdapter!!.addData(msgToUpdate)
        // Type 1 marks text in sendChatMessage; audio sends use 3. Position is the bubble just
        // added.
        presenter?.sendChatMessage(chatAdapter!!.data.size - 1, 1, content, null, null)

    }
}
