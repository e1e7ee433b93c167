/*
 * Runs a photo capture screen on the legacy android.hardware.Camera API and returns the saved
 * file's path to the host activity. After a camera-feature check, onViewCreated records camera ids
 * and display orientations and wires the buttons. onResume reopens the current camera and onStop
 * releases it, so the single camera field is held only while the fragment is started. openCamera
 * sets JPEG output, picks picture and preview sizes matching the view finder's ratio and starts
 * the preview. A shot is written to external storage on an IO thread, tagged with an EXIF
 * orientation, sent to the media scanner and reported through the activity result.
 */
package com.torvenia.common.component.photopicker.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.torvenia.common.R
import com.torvenia.common.component.photopicker.camera.util.toExifOrientation
import com.torvenia.common.extentions.formatTimestamp
import com.torvenia.common.extentions.setGray
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PhotoTakeFragment : Fragment() {

    /**
     * Ids and orientations stay -1 until findCameras sees a camera of that facing. A
     * currentCameraId of -1 makes openCamera show a toast and return without opening anything.
     */
    private var camera: Camera? = null
    private var frontCameraId = -1
    private var backCameraId = -1
    private var frontOrientation = -1
    private var backOrientation = -1
    private var currentCameraId = -1


    /**
     * Changes to the Parameters object take effect only when handed back through setParameters.
     * With no open camera, every call is skipped by the safe calls.
     */
    fun setCameraParameters() {
        val parameters = camera?.getParameters()
        parameters?.setPictureFormat(PixelFormat.JPEG);
        parameters?.setJpegQuality(100);
        camera?.setParameters(parameters);
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_phtot_take, null, false)



    /**
     * Releasing first keeps a camera that is still held from being opened a second time, which
     * Camera.open rejects while the camera is in use.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            releaseCamera()
            openCamera()
        }
    }

    /**
     * The camera is freed here so other apps can open it while this screen is in the background;
     * onResume opens it again.
     */
    override fun onStop() {
        if (isVisible) {
            releaseCamera()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (BaseApp.INSTANCE.isGrayMode()) {
            val takeBtn = requireView().findViewById<ImageView>(R.id.btn_take)
            takeBtn.setGray()
        }
        // findCameras must run before anything calls openCamera, since it sets currentCameraId.
        // Without a camera feature the buttons stay unwired.
        checkCameraAndRun {
            findCameras()
            setupButtons()
        }
    }

    /**
     * stopPreview precedes release, and clearing the field turns later takePhoto and parameter
     * calls into no-ops.
     */
    private fun releaseCamera() {
        camera?.let { camera ->
            camera.stopPreview()
            camera.release()
        }
        camera = null
    }

    /**
     * Every camera index is scanned, and a later camera of the same facing overwrites an earlier
     * one. Only a back camera sets currentCameraId, so a device with only front cameras starts at
     * -1.
     */
    private fun findCameras() {
        val cameraCount = Camera.getNumberOfCameras()
        for (i in 0 until cameraCount) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            when (cameraInfo.facing) {
                Camera.CameraInfo.CAMERA_FACING_BACK -> {
                    backCameraId = i
                    backOrientation = computeDisplayOrientation(cameraInfo)
                    currentCameraId = backCameraId
                }
                Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                    frontCameraId = i
                    frontOrientation = computeDisplayOrientation(cameraInfo)
                }
            }
        }
    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            activity?.finish()
        }

        // The shutter stays disabled until the capture finishes or fails, so repeated taps can't
        // start overlapping takePicture calls. Only the error path re-enables it, because success
        // finishes the activity.
        requireView().findViewById<ImageView>(R.id.btn_take).setOnClickListener {
            (requireView().findViewById<ImageView>(R.id.btn_take)).apply {
                isEnabled = false
                takePhoto {
                    val intent = Intent()
                    // The result carries a one-element list holding the saved file's path under
                    // extra_image_results.
                    intent.putExtra("extra_image_results", arrayListOf(it.path))
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.btn_camera_change).setOnClickListener {
            // Toggles between the two facings. With back id 0 and no front camera, the first tap
            // sets -1 and openCamera shows a toast. The next tap matches frontCameraId (-1) and
            // returns to 0.
            when (currentCameraId) {
                backCameraId -> currentCameraId = frontCameraId
                frontCameraId -> currentCameraId = backCameraId
            }
            releaseCamera()
            openCamera()
        }
    }


    @SuppressLint("RestrictedApi")
    private fun openCamera() {
        if (currentCameraId == -1) {
            Toast.makeText(requireActivity(), "开启相机失败", Toast.LENGTH_SHORT).show()
            return
        }
        camera = Camera.open(currentCameraId)
        camera?.run {
            setCameraParameters()
            // Both sizes come from the view finder's measured size. Before the first layout pass
            // both are 0, and the size helpers leave the camera defaults.
            chooseBestPictureSize(
                requireView().findViewById<AutoFitSurfaceView>(R.id.view_finder).measuredWidth,
                requireView().findViewById<AutoFitSurfaceView>(R.id.view_finder).measuredHeight
            )
            choosePreviewSize(
                requireView().findViewById<AutoFitSurfaceView>(R.id.view_finder).measuredWidth,
                requireView().findViewById<AutoFitSurfaceView>(R.id.view_finder).measuredHeight
            )
            // This orientation was computed once in findCameras, so it reflects the display
            // rotation at that time.
            setDisplayOrientation(if (currentCameraId == backCameraId) backOrientation else frontOrientation)
            setPreviewDisplay(requireView().findViewById<AutoFitSurfaceView>(R.id.view_finder).holder)
            startPreview()
            // A single autofocus pass is requested after the preview starts; its result is
            // ignored.
            autoFocus { success, camera ->

            }
        }
    }

    /**
     * The view ratio is height/width while sensor sizes are landscape width/height, so a portrait
     * view and a landscape size compare directly. Example: a 1080x1920 view and the size 1920x1080
     * both give 1920/1080, fit both bounds, and that size is applied. Each match is applied at
     * once, so the last match in list order wins; with no exact match the size is left unchanged.
     */
    private fun chooseBestPictureSize(viewWidth: Int, viewHeight: Int) {
        if (viewWidth == 0 || viewHeight == 0) return
        // 计算屏幕的宽高比
        val screenRatio: Float = viewHeight.toFloat() / viewWidth
        // 获取相机参数信息
        val parameters = camera?.getParameters()
        val pictureSizeList = parameters?.supportedPictureSizes
        pictureSizeList?.forEach { size ->
            // 比较屏幕宽高比和每个Size的宽高比
            val width = size.width
            val height = size.height
            val previewRatio = width.toFloat() / height
            // 如果宽高比一致，并且宽高比分辨率小于屏幕宽高，
            // 则认为该Size宽高匹配成功。
            if (previewRatio == screenRatio
                && height <= viewWidth
                && width <= viewHeight
            ) {
                // 设置拍照图片Size
                parameters?.setPictureSize(width, height)
                camera?.setParameters(parameters)
            }
        }
    }


    /**
     * Applies the same exact-ratio rule as chooseBestPictureSize, here to the supported preview
     * sizes.
     */
    private fun choosePreviewSize(viewWidth: Int, viewHeight: Int) {
        if (viewWidth == 0 || viewHeight == 0) return
        // 计算屏幕的宽高比
        val screenRatio: Float = viewHeight.toFloat() / viewWidth
        // 获取相机参数信息
        val parameters = camera?.getParameters()
        val previewSizeList = parameters?.supportedPreviewSizes
        previewSizeList?.forEach { size ->
            // 比较屏幕宽高比和每个Size的宽高比
            val width = size.width
            val height = size.height
            val previewRatio = width.toFloat() / height
            // 如果宽高比一致，并且宽高比分辨率小于屏幕宽高，
            // 则认为该Size宽高匹配成功。
            if (previewRatio == screenRatio
                && height <= viewWidth
                && width <= viewHeight
            ) {
                // 设置预览界面Size
                parameters?.setPreviewSize(width, height)
                camera?.setParameters(parameters)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun takePhoto(callback: (Uri) -> Unit) {
        camera?.run {
            // Only the JPEG callback is passed, so data holds encoded JPEG bytes, which are
            // written to the file unchanged.
            takePicture(null, null, Camera.PictureCallback { data, _ ->
                Observable.create<File> {

                    val outputDir =
                        File(Environment.getExternalStorageDirectory(), ConstanceValue.PHOTO_SAVE_DIR).apply {
                            if (!exists()) {
                                mkdirs()
                            }
                        }

                    val file = File(outputDir, "capture_${System.currentTimeMillis().formatTimestamp()}.jpg")

                    try {
                        FileOutputStream(file).use {
                            it.write(data)
                        }
                    } catch (e: IOException) {
                        // The onError handler restarts the preview, which stops after a capture,
                        // and re-enables the shutter.
                        it.onError(e)
                    }
                    it.onNext(file)
                    it.onComplete()
                }.subscribeIoObserveMain().subscribeBy(
                    onError = {
                        it.printStackTrace()
                        Toast.makeText(requireActivity(), "拍摄失败", Toast.LENGTH_SHORT).show()
                        camera?.startPreview()
                        (requireView().findViewById<ImageView>(R.id.btn_take)).isEnabled = true


                    },
                    onNext = { file ->
                        applyExifOrientation(file)

                        activity?.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                        )
                        callback(Uri.fromFile(file))
                    }
                )
            }
            )
        }
    }

    /**
     * Only .jpg files are tagged. backOrientation is used for both cameras, and flip is set when
     * currentCameraId is the front camera's id.
     */
    private fun applyExifOrientation(file: File) {
        if (file.extension != "jpg") return
        Log.e("setExif", "rotation = $backOrientation")
        val flip = currentCameraId == frontCameraId
        val exifOrientation = toExifOrientation(backOrientation, flip)
        // The value from toExifOrientation is stored as its decimal string, and saveAttributes
        // rewrites the metadata of the file on disk.
        val exif = ExifInterface(file.absolutePath)
        exif.setAttribute(
            ExifInterface.TAG_ORIENTATION,
            exifOrientation.toString()
        )
        exif.saveAttributes()
    }

    /** 计算显示方向 */
    private fun computeDisplayOrientation(cameraInfo: Camera.CameraInfo): Int {
        // With no attached activity, the rotation falls back to ROTATION_0.
        val rotation =
            activity?.let { it.windowManager?.defaultDisplay?.rotation }
                ?: Surface.ROTATION_0

        val degrees =
            when (rotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }
        // Example with the display at 0 degrees: a back sensor at 90 gives (90 - 0 + 360) % 360 =
        // 90. A front sensor at 270 gives 270, and then (360 - 270) % 360 = 90 to undo the
        // mirroring.
        return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // orientation + degrees
            val displayOrientation = (cameraInfo.orientation + degrees) % 360
            // compensate the mirror
            (360 - displayOrientation) % 360
        } else {
            // orientation + degrees
            (cameraInfo.orientation - degrees + 360) % 360
        }
    }

    /**
     * Returns whether the block ran, which the caller here ignores. A null context is handled like
     * a missing camera and shows the toast.
     */
    private fun checkCameraAndRun(function: () -> Unit): Boolean {
        context?.packageManager?.let { packageManager ->
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                function()
                return true
            }
        }
        Toast.makeText(requireActivity(), R.string.no_camera_tips, Toast.LENGTH_SHORT).show()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
