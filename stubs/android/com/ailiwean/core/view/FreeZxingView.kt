// Stands in for the NBZxing scanner library's FreeZxingView (com.ailiwean.core.view), which no
// registry serves. It inflates the subclass's floor layout over a TextureView, runs the back
// camera's preview on it (camera2, once an activity is bound and the view is attached), grabs
// preview frames from the TextureView, decodes them with zxing core on a background thread and
// hands the first code found to onScanResult on the main thread. The QR reader weighs every trio of
// finder-like patterns it sees: a code whose data happens to hold such a pattern is still read.
package com.ailiwean.core.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.ailiwean.core.Result
import com.google.android.cameraview.AspectRatio
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import java.util.concurrent.Executors

abstract class FreeZxingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = TextureView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var activity: Activity? = null
    private var camera: CameraDevice? = null
    private var scanning = false

    abstract fun getLayoutId(): Int
    abstract fun getScanBarCallBack(): ScanBarCallBack?
    abstract fun getScanLightCallBack(): ScanLightViewCallBack?
    abstract fun getScanLocCallBack(): ScanLocViewCallBack?
    abstract fun getScanRectView(): View?
    abstract fun onScanResult(content: Result)
    open fun getAspectRatio(): AspectRatio = AspectRatio.of(4, 3)

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = openCamera()
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                closeCamera()
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /** The camera opens once an activity is bound (it holds the camera permission). */
    fun bindActivity(activity: Activity) {
        this.activity = activity
        openCamera()
    }

    /** Decodes a picture (not a camera frame); a picture without a code gives an empty result. */
    fun parseBitmap(bitmap: Bitmap) {
        decode(bitmap, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        openCamera()
    }

    override fun onDetachedFromWindow() {
        closeCamera()
        super.onDetachedFromWindow()
    }

    private fun openCamera() {
        val act = activity ?: return
        val texture = textureView.surfaceTexture
        if (camera != null || !isAttachedToWindow || texture == null || !textureView.isAvailable) return
        if (act.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        val manager = act.getSystemService(CameraManager::class.java)
        val ids = manager.cameraIdList
        val id = ids.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: ids.firstOrNull() ?: return
        val ratio = getAspectRatio()
        manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(SurfaceTexture::class.java)
            ?.filter { ratio.matches(it.width, it.height) && it.width <= 1920 }
            ?.maxByOrNull { it.width }
            ?.let { texture.setDefaultBufferSize(it.width, it.height) }
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                camera = device
                getScanBarCallBack()?.onCameraOpened()
                val surface = Surface(texture)
                device.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        if (camera !== device) return
                        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                        request.addTarget(surface)
                        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                        session.setRepeatingRequest(request.build(), null, mainHandler)
                        scanning = true
                        getScanBarCallBack()?.startScanAnimator()
                        mainHandler.postDelayed(grabFrame, FRAME_INTERVAL_MS)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) = closeCamera()
                }, mainHandler)
            }

            override fun onDisconnected(device: CameraDevice) {
                camera = device
                closeCamera()
            }

            override fun onError(device: CameraDevice, error: Int) = onDisconnected(device)
        }, mainHandler)
    }

    private fun closeCamera() {
        scanning = false
        mainHandler.removeCallbacks(grabFrame)
        camera?.close()
        camera = null
        getScanBarCallBack()?.stopScanAnimator()
    }

    /** Takes the frame the preview shows; the next one is taken when its decode found nothing. */
    private val grabFrame = Runnable {
        if (!scanning) return@Runnable
        val frame = textureView.bitmap
        if (frame == null) scheduleGrab() else decode(frame, true)
    }

    private fun scheduleGrab() {
        if (scanning) mainHandler.postDelayed(grabFrame, FRAME_INTERVAL_MS)
    }

    private fun decode(bitmap: Bitmap, fromCamera: Boolean) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        decoder.execute {
            val found = try {
                QRCodeMultiReader().decodeMultiple(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels))), HINTS)[0]
            } catch (e: ReaderException) {
                null
            }
            mainHandler.post {
                if (found == null && fromCamera) {
                    scheduleGrab()
                } else if (!fromCamera || scanning) {
                    scanning = false
                    getScanBarCallBack()?.stopScanAnimator()
                    found?.resultPoints?.takeIf { it.isNotEmpty() }?.let { points ->
                        getScanLocCallBack()?.toLocation(points.map { it.x }.average().toFloat() * width / w,
                            points.map { it.y }.average().toFloat() * height / h)
                    }
                    onScanResult(Result(found?.text ?: ""))
                }
            }
        }
    }

    companion object {
        private const val FRAME_INTERVAL_MS = 300L
        private val HINTS = mapOf(DecodeHintType.TRY_HARDER to true)
        private val decoder = Executors.newSingleThreadExecutor { Thread(it, "zxing-decode").apply { isDaemon = true } }
    }
}
