/*
 * Shows a camera2 preview in a TextureView and, while the host activity is pushing, also feeds a
 * surface from the activity's camera controller. MainActivity.pushState holds the camera id to
 * open. openCamera picks a buffer size and opens the device. DeviceStateCallback.onOpened stores
 * the device and calls createPreviewSession, whose onConfigured builds the repeating request. The
 * zoom, exposure, focus and flash setters later edit and resend that request. The lifecycle hooks
 * close the camera on pause or hide and reopen it on resume, show or surface availability, and the
 * cameraOpened, resumeRequested and autoStartEnabled flags coordinate those paths.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Bundle
import android.text.TextUtils
import android.util.Range
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.PermissionChecker
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.remotecamera.MainActivity
import com.zalvozo.remotecamera.databinding.CameraPreviewBinding

/**
 * Implements the texture listener so a camera opens once the preview surface exists, and the
 * gesture listener so pinches drive zoom.
 */
class CameraFragment : BaseFragment(), TextureView.SurfaceTextureListener,
    CameraTouchListener.CameraGestureListener {


    /**
     * Set in onCreateView; binding throws if read before then.
     */
    private var _binding: CameraPreviewBinding? = null
    val binding: CameraPreviewBinding
        get() = _binding!!

    /**
     * The first back-facing and the first front-facing camera found by initCameraIds; each stays
     * null when the device has no camera of that facing.
     */
    var frontCameraId: String? = null
    var backCameraId: String? = null
    var frontCharacteristics: CameraCharacteristics? = null
    var backCharacteristics: CameraCharacteristics? = null
    lateinit var cameraManager: CameraManager

    /**
     * Set only in DeviceStateCallback.onOpened.
     */
    lateinit var cameraDevice: CameraDevice
    /**
     * cameraSession and requestBuilder are assigned in onConfigured and reused by every setter
     * that sends a new repeating request.
     */
    lateinit var cameraSession: CameraCaptureSession
    /**
     * Assigned in onSurfaceTextureAvailable; openCamera and createPreviewSession both write its
     * buffer size, so they need the TextureView's surface first.
     */
    lateinit var previewSurfaceTexture: SurfaceTexture
    lateinit var requestBuilder: CaptureRequest.Builder

    /**
     * Sensor orientations in degrees, read in initCameraIds; createPreviewSession passes one of
     * them to the controller's surface.
     */
    var backSensorOrientation: Int = 0
    var frontSensorOrientation: Int = 0

    /**
     * resumeRequested is set by onPause, so only a resume after a pause reopens the camera;
     * cameraOpened is true from onOpened until onClosed or onDisconnected.
     */
    var resumeRequested: Boolean = false
    var cameraOpened: Boolean = false

    /**
     * Preview buffer size chosen in openCamera and applied again in createPreviewSession.
     */
    lateinit var size: Size
    lateinit var cameraTouchListener: CameraTouchListener


    /**
     * Re-armed on each pause and cleared once the resume path has opened the camera.
     */
    var autoStartEnabled = true

    private var mZoomValue = 1.0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware-accelerate the window hosting the camera preview
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // Run here so camera ids and characteristics are ready before the view or surface asks to
        // open a camera.
        initCameraIds()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding releases the device; onClosed clears cameraOpened later.
            closeCamera()
        } else {
           // When shown again, the reopen is posted to the preview view so it runs later on the UI
           // thread, not inside this callback; a null pushState means no camera was chosen, so
           // nothing opens.
           binding.preview.post(object : Runnable {
                override fun run() {
                    val cameraId = (activity as MainActivity).pushState
                    if (cameraId != null) {
                        openCamera(cameraId)
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CameraPreviewBinding.inflate(inflater, container, false)
        binding.preview.surfaceTextureListener = this
        // The touch listener reports gestures back to this fragment; applyZoom also writes its
        // zoom so a pinch starts from the current value.
        cameraTouchListener = CameraTouchListener(null, this, requireContext())
        cameraTouchListener.setGesturesEnabled(true)
        binding.preview.setOnTouchListener(cameraTouchListener)
        binding.preview.adjustForRotation(requireActivity())
        return binding.root
    }


    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        // Only a resume that follows onPause, with the fragment still attached, posts a reopen.
        if (resumeRequested && !isDetached) {
            binding.preview.post(object : Runnable {
                override fun run() {
                    val cameraId = (activity as MainActivity).pushState
                    // Clearing autoStartEnabled after the open marks the automatic reopen for this
                    // pause as done.
                    if (cameraId != null && autoStartEnabled) {
                        openCamera(cameraId)
                        autoStartEnabled = false
                    }
                }
            })
        }
        // Cleared in every case, so a later resume without a pause does nothing.
        resumeRequested = false
    }

    override fun onPause() {
        super.onPause()
        closeCamera()
        // Both flags re-arm the reopen in onResume.
        resumeRequested = true
        autoStartEnabled = true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        previewSurfaceTexture = surface
        // With no pushState the back camera is chosen; with no back camera the id is empty and
        // nothing opens here.
        val cameraId: String = if ((activity as MainActivity).pushState == null) {
            if (TextUtils.isEmpty(backCameraId)) "" else backCameraId!!
        } else {
            (activity as MainActivity).pushState!!
        }
        if (!TextUtils.isEmpty(cameraId)) {
            openCamera(cameraId)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}


    //region: Camera Utils

    fun initCameraIds() {
        cameraManager = requireContext().getSystemService(CameraManager::class.java)
        // Only the first camera of each facing is kept, since the null checks skip later ids;
        // cameras with another facing or none are ignored.
        for (id in cameraManager.getCameraIdList()) {
            val characteristics = cameraManager.getCameraCharacteristics(id)
            if (characteristics.get(CameraCharacteristics.LENS_FACING) != null && characteristics.get(
                    CameraCharacteristics.LENS_FACING
                ) == CameraCharacteristics.LENS_FACING_BACK
            ) {
                if (backCameraId == null) {
                    backCameraId = id
                    LogUtil.d("initCamera: LENS_FACING_BACK ID:$id")
                    backCharacteristics = characteristics
                    backSensorOrientation =
                        characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                }
            } else if (characteristics.get(CameraCharacteristics.LENS_FACING) != null && characteristics.get(
                    CameraCharacteristics.LENS_FACING
                ) == CameraCharacteristics.LENS_FACING_FRONT
            ) {
                if (frontCameraId == null) {
                    frontCameraId = id
                    frontCharacteristics = characteristics
                    frontSensorOrientation =
                        characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    fun openCamera(cameraId: String) {
        // The back camera's characteristics are used whenever it exists, even when cameraId names
        // the front camera.
        val cameraCharacteristics = backCharacteristics ?: frontCharacteristics
        // Returns without opening if initCameraIds has not run, no front or back camera exists, or
        // the CAMERA permission is not granted.
        if (!this::cameraManager.isInitialized || cameraCharacteristics == null) return
        if (PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {
            return
        }
        try {

            // Sizes come from the back camera's characteristics when present. If no size matches,
            // the stream size itself is asked for, which the camera rounds to its nearest size.
            size = chooseSize(
                cameraCharacteristics,
                SurfaceTexture::class.java, ScreenSize.width(), ScreenSize.height()
            ) ?: Size(ScreenSize.width(), ScreenSize.height())
        } catch (ignored: Exception) {
        }

        // The buffer size is set before opening, so the surface already has the chosen size when
        // the session is created.
        previewSurfaceTexture.setDefaultBufferSize(size.width, size.height)

        try {
            // Opening is asynchronous: the session is built later in DeviceStateCallback.onOpened,
            // and with a null handler the callbacks arrive on the calling thread's looper.
            cameraManager.openCamera(cameraId, DeviceStateCallback(), null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        (activity as MainActivity).pushState = cameraId

    }


    private fun chooseSize(
        characteristics: CameraCharacteristics, outputClass: Class<*>,
        screenWidth: Int, screenHeight: Int,
    ): Size? {

        // Needs an exact float aspect match. Example: for a 1920x1080 screen the ratio is
        // 1.7777778, and both 1920x1080 and 1280x720 qualify, so whichever the map lists first is
        // returned.
        val ratio = screenWidth.toFloat() / screenHeight
        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(outputClass)?.forEach { size ->
                if (size.width.toFloat() / size.height == ratio && size.height <= screenHeight && size.width <= screenWidth
                ) {
                    return size
                }
            }
        // Also null when the configuration map or its output sizes are absent.
        return null

    }


    private fun createPreviewSession(isShow: Boolean) {
        // A session needs an open device; this returns once onClosed or onDisconnected has run.
        if (!cameraOpened) return

        // The orientation handed to the encoder surface is the active camera's sensor orientation,
        // or 0 when MainActivity.mode is 1.
        var orientation =
            if ((activity as MainActivity).pushState == backCameraId) backSensorOrientation else frontSensorOrientation
        if ((activity as MainActivity).mode == 1) {
            orientation = 0;
        }

        previewSurfaceTexture.setDefaultBufferSize(size.width, size.height)
        val previewSurface = Surface(previewSurfaceTexture)

        var codecSurface: Surface? = null
        val controller = (activity as MainActivity).cameraController
        // Only when isShow is true does the controller create a second surface, which becomes an
        // extra session output and request target.
        if (isShow) {
            codecSurface =
                controller.createSurface(ScreenSize.width(), ScreenSize.height(), orientation, isShow)
        }
        (activity as MainActivity).startPreview()

        val paths = if (isShow)
            listOf(codecSurface, previewSurface)
            else listOf(previewSurface)
        try {
            cameraDevice.createCaptureSession(
                paths,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        try {
                            // Checked again because the device may have closed between
                            // createCaptureSession and this callback.
                            if (cameraOpened) {
                                cameraSession = session //Store it as property for future use

                                // Each configure builds a fresh request, so zoom, exposure, focus
                                // and flash set on an earlier builder do not carry over.
                                requestBuilder =
                                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                                if (isShow) {
                                    requestBuilder.addTarget(codecSurface!!) //Encoder Surface
                                }
                                requestBuilder.addTarget(previewSurface) //Preview Surface
                                val request = requestBuilder.build()
                                cameraSession.setRepeatingRequest(
                                    request,
                                    object : CameraCaptureSession.CaptureCallback() {},
                                    null
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {}
                },
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reopenCamera() {
        closeCamera()
        // Throws if no camera has ever been selected, because pushState is asserted non-null.
        val cameraId = (activity as MainActivity).pushState!!
        openCamera(cameraId)
    }

    fun closeCamera() {
        // The device is closed even when no session was configured yet; throws while cameraDevice
        // is uninitialized, caught so this is harmless before the first open. cameraOpened is
        // cleared later, in onClosed.
        try {
            if (this::cameraSession.isInitialized) cameraSession.close()
            cameraDevice.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class DeviceStateCallback : CameraDevice.StateCallback() {
        override fun onClosed(camera: CameraDevice) {
            super.onClosed(camera)
            // onClosed follows close() from closeCamera or onError.
            cameraOpened = false
        }

        override fun onDisconnected(camera: CameraDevice) {
            cameraOpened = false
        }

        override fun onError(camera: CameraDevice, error: Int) {
            // Closing here leads to onClosed, which clears cameraOpened.
            camera.close()
        }

        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            cameraOpened = true
            // The activity's pushing flag decides whether the encoder surface joins the session.
            createPreviewSession((activity as MainActivity).pushing);
        }
    }

    //endregion

    //region: Zoom, Touch gestures

    override fun onSingleTap(v: View) {}
    override fun onDoubleTap(view: View) {}
    override fun onViewScrolled(view: View, x: Int, y: Int, dx: Int, dy: Int) {}

    /**
     * @param zoom Value from 0 to 1 to determine how much to zoom in
     */
    override fun onZoomChanged(zoom: Float) {
        // Zoom gestures are ignored while the front camera is active.
        if ((activity as MainActivity).pushState == frontCameraId)  //Don't zoom with front camera
            return
        LogUtil.i("zooming: $zoom")

        applyZoom(zoom)
        reportZoom(zoom)
    }

    /**
     * @param zoom Value from 0 to 1 to determine how much to zoom in
     */
    fun applyZoom(zoom: Float) {
        // A pinch goes on from the zoom the bar or the buttons set.
        if (this::cameraTouchListener.isInitialized) cameraTouchListener.zoom = zoom
        if (!this::requestBuilder.isInitialized) return
        val characteristics = backCharacteristics ?: frontCharacteristics
        if (characteristics != null) {
            val maxDigitalZoom =
                characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)!!
            // The top 20% of the digital zoom range is left out. Example: a maximum of 10 gives
            // availableMax 8, and zoom 0.5 gives 1 + 7 * 0.5 = 4.5.
            val availableMax = maxDigitalZoom - (0.2f * maxDigitalZoom)
            val calculatedZoom = 1 + (availableMax - 1) * zoom
            LogUtil.d("applyZoom: calculatedZoom=$calculatedZoom zoom=$zoom mZoomValue=$mZoomValue")
            val cropRegion = computeZoomRect(calculatedZoom, availableMax)

            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            try {
                cameraSession.setRepeatingRequest(
                    requestBuilder.build(),
                    object : CameraCaptureSession.CaptureCallback() {},
                    null
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    private fun computeZoomRect(zoomLevel: Float, zoomFactor: Float): Rect {
        val cameraCharacteristics = backCharacteristics ?: frontCharacteristics
        val sensorRect =
            cameraCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
        // cropW and cropH are the crop size at full zoom, the sensor size divided by zoomFactor.
        val cropW = sensorRect.width() / zoomFactor
        val cropH = sensorRect.height() / zoomFactor

        val cropCurrentW = sensorRect.width() - cropW
        val cropCurrentH = sensorRect.height() - cropH

        // Trims a share of the removable margin from each side, equal to how far zoomLevel has
        // moved from 1 toward zoomFactor. Example: a 4000-wide sensor with factor 8 and level 4.5
        // gives 3500 * 3.5 / 7 / 2 = 875. At level equal to factor the width becomes 500.
        val cropNewW = (cropCurrentW * (zoomLevel - 1) / (zoomFactor - 1)) / 2.0f
        val cropNewH = (cropCurrentH * (zoomLevel - 1) / (zoomFactor - 1)) / 2.0f
        LogUtil.d("getZoomRect: cropW=${cropNewW.toInt()} cropH=${cropNewH.toInt()} zoomLevel=$zoomLevel")
        return Rect(
            cropNewW.toInt(),
            cropNewH.toInt(),
            sensorRect.width() - cropNewW.toInt(),
            sensorRect.height() - cropNewH.toInt()
        )
    }

    fun reportZoom(zoom: Float) {
        // Example: zoom 0.5 gives progress 50; toInt truncates any fraction.
        val progress = (zoom * 100).toInt()
        (activity as MainActivity).setZoomProgress(progress)
    }

    fun setExposureCompensation(value: Int) {
        // The value counts steps of the camera's exposure compensation step and is meant to lie
        // within exposureRange; it lasts only until a new session rebuilds the request.
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value)
        try {
            cameraSession.setRepeatingRequest(
                requestBuilder.build(),
                object : CameraCaptureSession.CaptureCallback() {}, null
            )
            (activity as MainActivity).zoomValue = value
        } catch (ignored: Exception) {
        }
    }

    val exposureRange: Range<Int>
        get() {
            val cameraCharacteristics = backCharacteristics ?: frontCharacteristics
            // Reads the back camera's range when present; the non-null assertion throws if neither
            // camera exists.
            return cameraCharacteristics?.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)!!
        }

    fun switchCamera() {
        closeCamera()
        // Toggles between back and front; if the other facing is absent the camera stays closed.
        if ((activity as MainActivity).pushState == backCameraId) {
            frontCameraId?.let { openCamera(it) }
        } else {
            backCameraId?.let { openCamera(it) }
        }
    }

    /** Turns autofocus off, for a camera whose focus should stay where it is. */
    fun disableFocus() {
        if (!this::requestBuilder.isInitialized) return
        // Affects only the current session's request; a new session starts again from the preview
        // template.
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
        try {
            cameraSession.setRepeatingRequest(requestBuilder.build(), object : CameraCaptureSession.CaptureCallback() {}, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun setFlashEnabled(enabled: Boolean) {
        if (!this::requestBuilder.isInitialized) return
        if (enabled) {
            // Torch mode keeps the flash lit for as long as this repeating request runs.
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
        } else {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        }
        val request = requestBuilder.build()
        try {
            cameraSession.setRepeatingRequest(request,
                object : CameraCaptureSession.CaptureCallback() {},
                null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    //endregion


}
