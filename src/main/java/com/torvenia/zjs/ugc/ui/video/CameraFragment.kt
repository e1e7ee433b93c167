/*
 * Hosts a CameraX screen that takes a photo or records a video, returns the result to the hosting
 * activity and then finishes that activity. The actionMode argument decides which: 1 binds photo
 * use cases, and any other value binds video ones. After the view is laid out, the preview's
 * display id is stored, the buttons are wired and the camera provider is fetched asynchronously.
 * Once the provider arrives, a lens is picked and bindUseCases binds Preview plus either
 * ImageCapture or a Recorder-backed VideoCapture to the fragment lifecycle. Recorder events flow
 * through recordingListener, which keeps the last non-Status event in recordingState and drives
 * showUi and the elapsed-time label.
 */
package com.torvenia.zjs.ugc.ui.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.hardware.display.DisplayManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.annotation.RequiresApi
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.FragmentCameraBinding
import com.torvenia.zjs.ugc.ui.publish.PhotoPickerActivity
import com.torvenia.zjs.utils.DateUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CameraFragment : Fragment() {
  companion object {

    val TAG: String = CameraFragment::class.java.simpleName

    /**
     * Builds the file name from the current time in the given pattern, formatted with Locale.US,
     * followed by the extension. With a pattern that has second precision, two calls within the
     * same second produce the same name.
     */
    fun createFile(baseFolder: File, format: String, extension: String) =
        File(baseFolder, SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis()) + extension)

    /**
     * The Int stored under "actionMode" is read back in onViewCreated; 1 selects photo mode and 2
     * selects video mode.
     */
    fun newInstance(arg: Int): CameraFragment = CameraFragment().apply {
      arguments = Bundle().apply {

        putInt("actionMode", arg)
      }
    }

    /**
     * Prefers an app-named subfolder of the first external media directory and creates it if
     * needed. Falls back to the app's internal filesDir if there is no such directory or it still
     * does not exist.
     */
    fun getOutputDirectory(context: Context): File {
      val appContext = context.applicationContext
      val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
        File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() }
      }
      return if (mediaDir != null && mediaDir.exists())
        mediaDir else appContext.filesDir
    }

    /**
     * Puts the photo path into a one-element string list with type 1, sets RESULT_OK and finishes
     * the activity. A null activity makes this a no-op.
     */
    fun finishWithImgExtra(activity: FragmentActivity?, absolutePath: String) {
      activity?.run {
        val intent = Intent()
        val list = arrayListOf<String>().apply {
          this.add(absolutePath)
        }
        intent.putExtra("extra_image_results", list)
        intent.putExtra("ACTION_TYPE_IMG_OR_VIDEO", 1)
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
    }

    /**
     * Follows the same result pattern as finishWithImgExtra, but puts the video Uri in directly
     * and uses type 2.
     */
    fun finishWithVideoExtra(activity: FragmentActivity?, savedUri: Uri) {
      activity?.apply {
        val intent = Intent()
        intent.putExtra("extra_video_results", savedUri)
        intent.putExtra("ACTION_TYPE_IMG_OR_VIDEO", 2)
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
    }
  }

/**
 * Recording events and the camera-provider listener are delivered on this executor, so their
 * handlers may touch views.
 */
private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(requireContext()) }
  /**
   * Runs the image-saved callbacks of takePicture, so onImageSaved executes off the main thread.
   */
  private val cameraExecutor by lazy { Executors.newSingleThreadExecutor() }
  private val displayManager by lazy { requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

  private var fragmentCameraBinding: FragmentCameraBinding? = null
  private lateinit var outputDirectory: File
  private lateinit var videoCapture: VideoCapture<Recorder>
  private lateinit var preview: Preview
  /**
   * Active recording handle; startRecording sets it, and the record button clears it after calling
   * stop().
   */
  private var recording: Recording? = null
  private var cameraProvider: ProcessCameraProvider? = null
  //依据不同状态进行不同的处理或者显示
  private lateinit var recordingState: VideoRecordEvent
  /**
   * Non-null only after a photo-mode bind; while it is null, takePicture and the display listener
   * do nothing.
   */
  private var imageCapture: ImageCapture? = null

  /**
   * initCameraProvider replaces this with the first available lens, checking back before front.
   */
  private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
  private var actionMode = 1 //默认是拍照
  //显示ID
  private var displayId = -1

  //Display Manager 的监听类
  private val displayListener = object : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = Unit
    override fun onDisplayRemoved(displayId: Int) = Unit
    // Only changes to the display the preview was attached to (stored in onViewCreated) update
    // imageCapture's target rotation. With no view present, the change is ignored.
    override fun onDisplayChanged(displayId: Int) = view?.let { view ->
      if (displayId == this@CameraFragment.displayId) {
        Log.d(TAG, "Rotation changed: ${view.display.rotation}")
        imageCapture?.targetRotation = view.display.rotation
      }
    } ?: Unit
  }

  private fun hasBackCamera(): Boolean {
    return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
  }

  private fun hasFrontCamera(): Boolean {
    return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
  }

  /**
   * Resets the video controls to idle and wires the buttons. Both back buttons finish the
   * activity, and both switch buttons flip the lens and rebind.
   */
  @SuppressLint("ClickableViewAccessibility", "MissingPermission")
  private fun updateCameraUi() {
    showIdleUi("init")
    fragmentCameraBinding?.run {
      cancelButton.setOnClickListener {
        activity?.finish()
      }
      videoBackButton.setOnClickListener {
        activity?.finish()
      }
      videoCameraChange.setOnClickListener {
        toggleLensFacing()
      }
      photoCameraChange.setOnClickListener {
        toggleLensFacing()
      }
      recordButton.setOnClickListener {
        //开启视频录制
        if (!this@CameraFragment::recordingState.isInitialized || recordingState is VideoRecordEvent.Finalize) {
          startRecording()
        } else {
          if (recording != null && recordingState !is VideoRecordEvent.Finalize) {
            // Stop only proceeds once the time label no longer equals the ugc_video_time_begin
            // string; updateRecordingTime rewrites that label on each Status event.
            if (resources.getString(R.string.ugc_video_time_begin) !=
            fragmentCameraBinding?.recordTimeText?.text) {

              // With the handle cleared and recordingState still at Start, later taps do nothing
              // until a Finalize event allows a new start.
              recording?.stop()
              //录制stop状态 or 处于录制方法
              recording = null
            }
          }

        }

      }
      photoViewButton.setOnClickListener {
        //进行拍照
        takePicture()
      }
      //进行视频完成
      recordCompleteIcon.setOnClickListener {
        // This icon is only made visible in the FINALIZED UI state, which follows an error-free
        // Finalize.
        if (recordingState is VideoRecordEvent.Finalize) {
          handleFinalizeEvent(recordingState)
        }

      }

    }

  }

  //开始录制前准备
  @SuppressLint("MissingPermission")
  private fun startRecording() {
    // Writes to a timestamped .mp4 in the output directory and keeps the returned handle for
    // stopping. Events arrive on the main thread at recordingListener. videoCapture must already
    // have been assigned by a video-mode bind.
    val outFile = createFile(outputDirectory, "yyyy-MM-dd-HH-mm-ss", ".mp4")
    Log.i(TAG, "outFile: $outFile")
    val outputFileOptions =
        FileOutputOptions.Builder(outFile)
            .build()

    //准备生成视频
    val recording = videoCapture.output.prepareRecording(
        requireActivity(),
        outputFileOptions
    )
    recording.withAudioEnabled()
    this.recording = recording.start(mainThreadExecutor, recordingListener)
    Log.i(TAG, "Recording started")
  }

  private fun toggleLensFacing() {
    // Any value other than front becomes front, so the two constants alternate; rebinding then
    // applies the new selector.
    lensFacing = if (CameraSelector.LENS_FACING_FRONT == lensFacing) {
      CameraSelector.LENS_FACING_BACK
    } else {
      CameraSelector.LENS_FACING_FRONT
    }
    bindUseCases()
  }

  /**
   * Updates the UI for Start and Finalize events and the elapsed time for Status events, then logs
   * byte and duration statistics. Events of an unknown type return before the statistics are read.
   */
  private fun handleRecordEvent(event: VideoRecordEvent) {
    // Status events are never stored in recordingState, so their label comes from the last Start,
    // Pause, Resume or Finalize event.
    val state: String = if (event is VideoRecordEvent.Status) recordingState.getName()
    else event.getName()

    Log.i(TAG, "event:"+ event + "  ,event.getName(): " + event.getName())

    when (event) {
      is VideoRecordEvent.Status -> {
        updateRecordingTime(event)

      }
      is VideoRecordEvent.Start -> {

        showUi(UiState.RECORDING, event.getName())
      }
      is VideoRecordEvent.Finalize -> {
        if (event.hasError()) {
          Log.e(TAG, "Recording finalized with error: ${event.error}", event.cause)
          showIdleUi(event.getName())
        } else {
          // Only an error-free finalize reveals the complete icon, which hands the video back to
          // the activity.
          showUi(UiState.FINALIZED, event.getName())
        }
      }
      is VideoRecordEvent.Pause -> {
      }
      is VideoRecordEvent.Resume -> {
      }
      else -> {
        Log.e(TAG, "Error(Unknown Event) from Recorder");
        return
      }
    }

    val stats = event.recordingStats
    // Uses decimal kilobytes with truncation, so 2,500,999 bytes logs as 2500KB; seconds also
    // truncate, so 3.9 s becomes 3.
    val size = stats.numBytesRecorded / 1000
    val time = java.util.concurrent.TimeUnit.NANOSECONDS.toSeconds(stats.recordedDurationNanos)
    var text = "${state}: recorded ${size}KB, in ${time}second"
    if (event is VideoRecordEvent.Finalize) {
      text = "${text}\nFile saved to: ${event.outputResults.outputUri}"
    }

    Log.i(TAG, "recording event: $text")

  }


  /**
   * Every Recorder event passes through here. Storing all but Status events makes recordingState
   * reflect the lifecycle phase that the record button checks.
   */
  private val recordingListener = Consumer<VideoRecordEvent> { event ->
    if (event !is VideoRecordEvent.Status) recordingState = event
    handleRecordEvent(event)
  }

  /**
   * Returns null without capturing when no ImageCapture is bound, as in video mode.
   */
  private fun takePicture() = imageCapture?.let { imageCapture ->
    val photoFile = createFile(outputDirectory, "yyyy-MM-dd-HH-mm-ss", ".jpg")
    val metadata = ImageCapture.Metadata().apply {
      // Front-camera photos are saved mirrored horizontally.
      isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
    }
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
        .setMetadata(metadata).build()
    imageCapture.takePicture(
        outputOptions, cameraExecutor,
        object : ImageCapture.OnImageSavedCallback {
          override fun onError(exc: ImageCaptureException) {
            Log.e(TAG, "Photo capture failed: ${exc.message}", exc)
          }

          override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // A null saved Uri falls back to a file Uri built from photoFile.
            val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
            Log.d(TAG, "Photo capture succeeded: $savedUri")
            val activity = activity ?: return
            // Older releases also get the legacy new-picture broadcast; the media scan below runs
            // on every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
              // suppress deprecation
              val intent = Intent(Camera.ACTION_NEW_PICTURE, savedUri)
              activity.sendBroadcast(intent)
            }

            // toFile requires a file-scheme Uri. The file extension then selects the MIME type,
            // for example "jpg" gives image/jpeg.
            val file = savedUri.toFile()
            val extension = file.extension
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            MediaScannerConnection.scanFile(
                activity,
                arrayOf(file.absolutePath),
                arrayOf(mime)
            ) { _, uri ->
              Log.d(TAG, "Image capture scanned into media store: $uri")
            }

            // The activity finishes right after the scan is requested; the scan callback only
            // logs.
            finishWithImgExtra(activity, file.absolutePath)


          }
        })
    //用于用户反馈
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // As capture feedback, the root turns white for 50 ms, starting 100 ms after the request.
      // View.foreground needs API 23, hence the version check.
      fragmentCameraBinding?.root?.let {
        it.postDelayed({
          it.foreground = ColorDrawable(Color.WHITE)
          it.postDelayed(
              { it.foreground = null },
              50L
          )
        }, 100L)
      }
    }

  }

  /** Enabled or disabled a button to switch cameras depending on the available cameras */
  private fun updateCameraButtons() {
    // Switching is enabled only when both a back and a front camera exist. Before the provider is
    // ready both checks return false, so the buttons stay disabled.
    try {
      fragmentCameraBinding?.videoCameraChange?.isEnabled = hasBackCamera() && hasFrontCamera()
      fragmentCameraBinding?.photoCameraChange?.isEnabled = hasBackCamera() && hasFrontCamera()
    } catch (exception: CameraInfoUnavailableException) {
      fragmentCameraBinding?.videoCameraChange?.isEnabled = false
      fragmentCameraBinding?.photoCameraChange?.isEnabled = false
    }
  }

  /**
   * Rebinding recreates the use cases with the current display rotation.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    bindUseCases()
    updateCameraButtons()
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    fragmentCameraBinding = FragmentCameraBinding.inflate(inflater, container, false)
    return fragmentCameraBinding!!.root
  }

  /**
   * Stops the background executor and the rotation listener registered in onViewCreated.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    // Shut down our background executor
    cameraExecutor.shutdown()
    // Unregister the display listener
    displayManager.unregisterDisplayListener(displayListener)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // getInt returns 0 when the key is missing. updateModeViews leaves that value untouched, and
    // bindUseCases treats it as video mode.
    actionMode = requireArguments().getInt("actionMode")
    displayManager.registerDisplayListener(displayListener, null)
    outputDirectory = getOutputDirectory(requireContext())
    //拍照/录像视图切换
    updateModeViews()

    fragmentCameraBinding?.previewView?.let {
      // Posting waits until the preview is attached, so its display, and with it displayId and the
      // rotation used in binding, are available.
      it.post {

        displayId = it.display.displayId


        // Build UI controls
        updateCameraUi()

        // Set up the camera and its use cases
        initCameraProvider()
      }
    }

  }

  /**
   * Values other than 1 and 2 leave both groups as the layout defines them.
   */
  private fun updateModeViews() {
    fragmentCameraBinding?.run {
      if (actionMode == 1) {
        photoGroup.visibility = View.VISIBLE
        videoGroup.visibility = View.GONE
      } else if (actionMode == 2) {
        photoGroup.visibility = View.GONE
        videoGroup.visibility = View.VISIBLE
      }
    }
  }

  private fun initCameraProvider() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
    // The listener runs on the main thread once the provider is ready. It prefers the back camera,
    // and with neither camera available it throws IllegalStateException.
    cameraProviderFuture.addListener({
      // CameraProvider
      cameraProvider = cameraProviderFuture.get()
      // Select lensFacing depending on the available cameras
      lensFacing = when {
        hasBackCamera() -> CameraSelector.LENS_FACING_BACK
        hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
        else -> throw IllegalStateException("Back and front camera are unavailable")
      }

      // Enable or disable switching between cameras
      updateCameraButtons()

      // Build and bind the camera use cases
      bindUseCases()
    }, mainThreadExecutor)
  }

  /** Binds Use Cases */
  private fun bindUseCases() {

    // Returns silently before the view exists or the provider has arrived, so early calls from
    // toggleLensFacing or configuration changes do nothing.
    val viewFinder = fragmentCameraBinding?.previewView ?: return


    // CameraProvider
    //" CameraProvider初始化失败"
    val cameraProvider = cameraProvider ?: return

    // CameraSelector
    val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()



    //尽量在在view加载完成以后运行
    try {
      // 将用例绑定到相机
      // 绑定用例后，将根据需要分配资源

      val rotation = viewFinder.display.rotation
      // Photo mode binds a preview and a low-latency ImageCapture with auto flash, both at 16:9
      // and at the display's rotation.
      if (actionMode == 1) {
        preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_16_9)
            .setTargetRotation(rotation)
            .build()
        preview.setSurfaceProvider(viewFinder.surfaceProvider)

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .setTargetAspectRatio(AspectRatio.RATIO_16_9)
            .setTargetRotation(rotation)
            .build()

        // Unbinding first leaves only the use cases of the current mode and lens bound.
        cameraProvider.unbindAll()

        cameraProvider.bindToLifecycle(
            this, cameraSelector, preview, imageCapture)
      } else {


        // The Configuration of camera preview
        preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_16_9)
            .setTargetRotation(rotation)
            .build()
        preview.setSurfaceProvider(viewFinder.surfaceProvider)
        // The Recorder tries HD first and falls back to SD.
        val qualitySelector = QualitySelector.fromOrderedList(
            arrayListOf(Quality.HD, Quality.SD)
        )
        val recorder = Recorder.Builder()
            .setQualitySelector(qualitySelector)
            .build()

        // videoCapture is only assigned here, so startRecording depends on a video-mode bind
        // having run.
        videoCapture = VideoCapture.withOutput(recorder)

        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            this, cameraSelector, preview, videoCapture)
      }


    } catch (exc: Exception) {
      // Any binding failure is logged, and the video controls are reset to idle.
      Log.e(TAG, "Use case binding failed", exc)
      showIdleUi("bindToLifecycle failed: $exc")
    }

  }

  enum class UiState {
    IDLE,
    RECORDING,
    FINALIZED
  }

  /**
   * Lets a host observe UI state changes. It is called on every showUi call, before the views are
   * updated, even when the binding is gone.
   */
  fun interface RecordStateUpdate {
    fun onStateChanged(stateUi: UiState)
  }

  var stateListener: RecordStateUpdate? = null
  /**
   * IDLE shows the idle icon and the switch button; RECORDING hides both and shows the timer;
   * FINALIZED shows the complete icon. The record button image switches between the idle and
   * playing drawables.
   */
  private fun  showUi(stateUi: UiState,state: String) {
    stateListener?.onStateChanged(stateUi)
    Log.i(TAG, "showUI: UiState: $state" )
    fragmentCameraBinding?.run {
      when(stateUi) {
        UiState.IDLE -> {
          videoCameraChange.visibility  = View.VISIBLE
          recordIdleIcon.visibility = View.VISIBLE
          recordCompleteIcon.visibility = View.GONE

          recordTimeText.visibility = View.GONE
          recordButton.setImageResource(R.drawable.ic_camera_video_play_idle)
        }

        //录制中
        UiState.RECORDING ->{
          videoCameraChange.visibility  = View.GONE
          recordIdleIcon.visibility = View.GONE
          recordCompleteIcon.visibility = View.GONE

          recordTimeText.visibility = View.VISIBLE
          recordButton.setImageResource(R.drawable.ic_camera_video_playing)

        }
        UiState.FINALIZED -> {
          videoCameraChange.visibility  = View.VISIBLE
          recordIdleIcon.visibility = View.GONE
          recordCompleteIcon.visibility = View.VISIBLE

          recordTimeText.visibility = View.GONE
          recordButton.setImageResource(R.drawable.ic_camera_video_play_idle)
        }
        else -> {
          Log.e(TAG, "Error: showUI($stateUi) is not supported")
          return
        }

      }
    }
  }
  private fun  showIdleUi(  state: String) {
    showUi(UiState.IDLE, state)
  }

  /**
   * 更新录制的时间
   */
  private fun updateRecordingTime(event : VideoRecordEvent?) {
    // Once elapsed whole seconds exceed VIDEO_LIMIT_MINUTES*60-1, the record button is clicked
    // programmatically, which takes its stop path. With a limit of 5, the first Status event at
    // 300 s stops the recording.
    if (!isAdded || isDetached) return
    val stats = event!!.recordingStats
    val time = java.util.concurrent.TimeUnit.NANOSECONDS.toSeconds(stats.recordedDurationNanos)

    //录制达到时长上限时停止
    if (time > PhotoPickerActivity.VIDEO_LIMIT_MINUTES * 60 - 1) {
      fragmentCameraBinding?.recordButton?.callOnClick()
    }
    // Shows the elapsed time, formatted by DateUtils.getLengthPass, next to a fixed total.
    fragmentCameraBinding?.recordTimeText?.text = "${DateUtils.getLengthPass(time)}/05:00"

  }
  private fun handleFinalizeEvent(event : VideoRecordEvent) {
    // Returns the Uri to the activity only for a Finalize event and only while the fragment still
    // has a context.
    if (event !is VideoRecordEvent.Finalize || context == null) return
    finishWithVideoExtra(activity, event.outputResults.outputUri)

  }


}
