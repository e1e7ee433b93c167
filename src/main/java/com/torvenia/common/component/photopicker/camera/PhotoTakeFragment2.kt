/*
 * Runs a Camera2 capture screen. Once the holder reports its surface, openCamera chooses preview
 * and JPEG sizes and opens the current lens on a background handler thread. In onOpened,
 * startPreview builds one session that feeds both the view finder and an ImageReader. The shutter
 * disables itself and calls takePhoto, whose single still capture lands in the reader; the
 * listener copies the bytes, save writes them with an EXIF orientation, and onSaved, back on the
 * UI thread, hands the path to the host activity and finishes it. The camera, session and reader
 * are shared fields that closeCamera releases together before any reopen.
 */
package com.torvenia.common.component.photopicker.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.torvenia.common.R
import com.torvenia.common.component.photopicker.camera.util.FULL_HD_SIZE
import com.torvenia.common.component.photopicker.camera.util.SizeAreaComparator
import com.torvenia.common.component.photopicker.camera.util.SmartSize
import com.torvenia.common.component.photopicker.camera.util.toExifOrientation
import com.torvenia.common.extentions.formatTimestamp
import com.torvenia.common.extentions.setGray
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The camera page of the photo picker on the Camera2 API: a live preview, a shutter that saves a
 * JPEG under ConstanceValue.PHOTO_SAVE_DIR (EXIF orientation set) and returns its path as
 * extra_image_results, and a button that switches between the back and front camera.
 */
class PhotoTakeFragment2 : Fragment() {

    /**
     * Lazy, so requireContext is only called once the fragment is attached and a camera method
     * first needs the manager.
     */
    private val cameraManager by lazy { requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    /**
     * Device, session and image-available callbacks all run on this thread, not the main thread;
     * it starts at construction and quits in onDestroy.
     */
    private val cameraThread = HandlerThread("PhotoTakeFragment2").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    private var backCameraId: String? = null
    private var frontCameraId: String? = null
    /**
     * The lens that openCamera opens and save reads the orientation from; the switch button flips
     * it between back and front.
     */
    private var currentCameraId: String? = null
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    /**
     * Set by the surface callbacks; onResume reopens only while it is true, because the session
     * needs the holder's surface.
     */
    private var surfaceReady = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_phtot_take, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val takeButton = view.findViewById<ImageView>(R.id.btn_take)
        if (BaseApp.INSTANCE.isGrayMode()) takeButton.setGray()
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { activity?.finish() }
        // With no camera feature or no back or front lens, the shutter and switch get no
        // listeners, so only cancel works.
        if (!requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) || !findCameras()) {
            Toast.makeText(requireContext(), R.string.no_camera_tips, Toast.LENGTH_SHORT).show()
            return
        }
        takeButton.setOnClickListener {
            // Stays disabled for the whole capture; takePhoto or onSaved turn it back on when a
            // shot cannot start or the file was not written.
            it.isEnabled = false
            takePhoto()
        }
        view.findViewById<ImageView>(R.id.btn_camera_change).setOnClickListener {
            // Back goes to front, anything else goes to back. Example: back "0", front "1":
            // current "0" gives "1"; with no front lens next is null and the tap does nothing.
            val next = if (currentCameraId == backCameraId) frontCameraId else backCameraId
            if (next != null && next != currentCameraId) {
                currentCameraId = next
                // The old device, session and reader are released first, and then openCamera
                // builds new ones for the new id.
                closeCamera()
                openCamera()
            }
        }
        view.findViewById<AutoFitSurfaceView>(R.id.view_finder).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceReady = true
                // Opening waits for this callback because startPreview passes the holder's surface
                // to the session.
                openCamera()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceReady = false
                closeCamera()
            }
        })
    }

    /** The last back and front camera win; the back one is used first. */
    private fun findCameras(): Boolean {
        // Lenses of other facings are skipped, and when several share a facing the one listed last
        // is kept.
        for (id in cameraManager.cameraIdList) {
            when (cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)) {
                CameraCharacteristics.LENS_FACING_BACK -> backCameraId = id
                CameraCharacteristics.LENS_FACING_FRONT -> frontCameraId = id
            }
        }
        // Back is preferred, and the result is false only when neither facing was found.
        currentCameraId = backCameraId ?: frontCameraId
        return currentCameraId != null
    }

    override fun onResume() {
        super.onResume()
        // Handles returning after onStop closed the camera while the surface stayed alive, where
        // no new surfaceCreated would come.
        if (surfaceReady && camera == null) openCamera()
    }

    override fun onStop() {
        // Releases the device while the page is hidden so the camera is free for other apps.
        closeCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // quitSafely lets callbacks already queued on the thread finish before its looper stops.
        cameraThread.quitSafely()
        super.onDestroy()
    }

    /** The largest size not bigger than full HD, else the smallest one offered. */
    private fun chooseSize(sizes: Array<Size>): Size {
        val sorted = sizes.sortedWith(SizeAreaComparator())
        // Each size is checked by its long and short side, so orientation does not matter: it fits
        // when both are within FULL_HD_SIZE. With an empty array, first() throws
        // NoSuchElementException.
        return sorted.lastOrNull { SmartSize(it.width, it.height).let { s -> s.long <= FULL_HD_SIZE.long && s.short <= FULL_HD_SIZE.short } }
                ?: sorted.first()
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        // Each early return leaves the camera closed: no lens id, no fragment view, or no stream
        // configuration map.
        val id = currentCameraId ?: return
        val finder = view?.findViewById<AutoFitSurfaceView>(R.id.view_finder) ?: return
        val map = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return
        val previewSize = chooseSize(map.getOutputSizes(SurfaceHolder::class.java))
        // The surface buffers take the chosen preview size so they match a size the camera offers
        // for SurfaceHolder.
        finder.holder.setFixedSize(previewSize.width, previewSize.height)
        val pictureSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG))
        // A reader holding at most one image; the listener closes each image right after copying
        // it.
        val reader = ImageReader.newInstance(pictureSize.width, pictureSize.height, ImageFormat.JPEG, 1)
        // Marks which reader this open belongs to, and onOpened compares against it.
        imageReader = reader
        try {
            cameraManager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    // If closeCamera or a newer openCamera replaced the reader while this device
                    // was opening, the device is stale and is closed instead of stored.
                    if (imageReader !== reader) {
                        device.close()
                        return
                    }
                    camera = device
                    // Runs on cameraHandler, so camera and session get their values on that
                    // thread.
                    startPreview(device, finder)
                }

                override fun onDisconnected(device: CameraDevice) {
                    device.close()
                    // The identity check stops a late callback from an old device closing the
                    // camera that replaced it.
                    activity?.runOnUiThread { if (camera === device) closeCamera() }
                }

                override fun onError(device: CameraDevice, error: Int) {
                    device.close()
                    activity?.runOnUiThread { if (camera === device) closeCamera() }
                    activity?.runOnUiThread { Toast.makeText(activity, "开启相机失败", Toast.LENGTH_SHORT).show() }
                }
            }, cameraHandler)
        } catch (e: Exception) {
            // Opening can throw synchronously, for example without the camera permission; the
            // toast is the only report.
            Toast.makeText(requireActivity(), "开启相机失败", Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("DEPRECATION")
    private fun startPreview(device: CameraDevice, finder: AutoFitSurfaceView) {
        // Stops when closeCamera already cleared the reader before the device finished opening.
        val reader = imageReader ?: return
        // Every surface a request will target has to be listed when the session is created, so the
        // reader surface is included although only takePhoto uses it.
        device.createCaptureSession(listOf(finder.holder.surface, reader.surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                // The repeating preview targets only the view finder, so the reader gets images
                // only from takePhoto.
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(finder.holder.surface) }
                captureSession.setRepeatingRequest(request.build(), null, cameraHandler)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                // When configuration fails, session stays null and takePhoto re-enables the
                // shutter and returns.
                captureSession.close()
            }
        }, cameraHandler)
    }

    private fun takePhoto() {
        val device = camera
        val reader = imageReader
        val captureSession = session
        // One of these is null before the session is configured or after closeCamera.
        if (device == null || reader == null || captureSession == null) {
            view?.findViewById<ImageView>(R.id.btn_take)?.isEnabled = true
            return
        }
        // The listener is set for each shot and runs on cameraHandler, so the file is written off
        // the main thread.
        reader.setOnImageAvailableListener({ imageReader ->
            val image = imageReader.acquireNextImage()
            // A JPEG image holds the whole encoded file in plane 0; the bytes are copied before
            // close() hands the buffer back to the reader.
            val bytes = image.planes[0].buffer.let { buffer -> ByteArray(buffer.remaining()).also { buffer.get(it) } }
            image.close()
            val file = save(bytes)
            activity?.runOnUiThread { onSaved(file) }
        }, cameraHandler)
        // A one-shot request aimed only at the reader, whose image reaches the listener above.
        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply { addTarget(reader.surface) }
        captureSession.capture(request.build(), null, cameraHandler)
    }

    private fun save(bytes: ByteArray): File? {
        // PHOTO_SAVE_DIR under the external storage root, created with any missing parents.
        val outputDir = File(Environment.getExternalStorageDirectory(), ConstanceValue.PHOTO_SAVE_DIR).apply { if (!exists()) mkdirs() }
        val file = File(outputDir, "capture_${System.currentTimeMillis().formatTimestamp()}.jpg")
        return try {
            FileOutputStream(file).use { it.write(bytes) }
            // Reads the lens in use at save time to work out the EXIF orientation.
            val characteristics = cameraManager.getCameraCharacteristics(currentCameraId!!)
            val rotation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            val mirrored = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            ExifInterface(file.absolutePath).apply {
                // The sensor rotation and front-lens mirroring become an EXIF orientation tag; the
                // JPEG pixels are not rotated.
                setAttribute(ExifInterface.TAG_ORIENTATION, toExifOrientation(rotation, mirrored).toString())
                saveAttributes()
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun onSaved(file: File?) {
        // Does nothing if the fragment was detached before the save finished.
        val hostActivity = activity ?: return
        if (file == null) {
            Toast.makeText(hostActivity, "拍摄失败", Toast.LENGTH_SHORT).show()
            view?.findViewById<ImageView>(R.id.btn_take)?.isEnabled = true
            return
        }
        // Asks the media scanner to index the new file so gallery apps can list it.
        hostActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        // The path goes back as a one-item ArrayList under extra_image_results.
        hostActivity.setResult(Activity.RESULT_OK, Intent().putExtra("extra_image_results", arrayListOf(file.path)))
        hostActivity.finish()
    }

    private fun closeCamera() {
        // Closes the session, then the device, then the reader, and nulls each field so takePhoto
        // and onResume see the camera as closed.
        session?.close()
        session = null
        camera?.close()
        camera = null
        imageReader?.close()
        imageReader = null
    }
}
