/*
 * Runs a Camera2 preview in a TextureView and, while pushing, sends the same camera frames to an
 * encoder surface alongside microphone audio from an AudioRecordTask. onCreate finds one back and
 * one front camera, onSurfaceTextureAvailable opens the back one, and CameraStateCallback.onOpened
 * stores the device, sets isCameraOpen and starts a preview-only session. startPush replaces that
 * session with one that also feeds the encoder, and stopPush returns to preview only.
 * cameraDevice, cameraSession and requestBuilder are shared by the session callbacks, the flash
 * toggle and the push controls, so a session can only be built after the device callback has
 * arrived.
 */
package com.zalvozo.remotecamera.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraDevice.StateCallback
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zalvozo.remotecamera.MainActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.databinding.FragmentCamera2Binding
import com.zalvozo.remotecamera.task.AudioRecordTask
import com.zalvozo.remotecamera.task.EncodeTask
import com.zalvozo.remotecamera.util.isWifi
import com.zalvozo.remotecamera.weight.CustomDialog
import com.zalvozo.remotecamera.weight.PushController

import kotlinx.coroutines.launch

class Camera2Fragment : Fragment(), SurfaceTextureListener, OnClickListener, PushController {
    /**
     * WIDTH and HEIGHT serve both as the upper bound when picking the preview buffer size and as
     * the encoder's frame size.
     */
    private val WIDTH = 1280
    private val HEIGHT = 720
    private var _binding: FragmentCamera2Binding? = null

    /**
     * Valid only after onCreateView has assigned _binding; reading it earlier throws.
     */
    private val binding get() = _binding!!
    private lateinit var cameraManager: CameraManager
    private lateinit var cameraDevice: CameraDevice
    private lateinit var cameraSession: CameraCaptureSession
    /**
     * Holds the builder of the most recently configured session, so turnOnFlash edits the request
     * whose targets match the live session.
     */
    private lateinit var requestBuilder: CaptureRequest.Builder

    private var isCameraOpen = false

    // 后置摄像头ID
    private var backCameraId: String? = null

    // 前置摄像头ID
    private var frontCameraId: String? = null
    private var backCameraCharacteristics: CameraCharacteristics? = null
    private var frontCameraCharacteristics: CameraCharacteristics? = null
    private var backRotation = 0
    private var frontRotation = 0


    // record current
    private var currentCameraId: String? = null
    private lateinit var previewSurfaceTexture: SurfaceTexture
    private lateinit var encodeTask: EncodeTask
    private lateinit var audioRecordTask: AudioRecordTask


    private var isPushing = false
    /**
     * Set in onPause and read in onResume, so that the camera is reopened only after a real pause
     * and not on the first resume.
     */
    private var isPaused = false
    private lateinit var dialog: CustomDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCamera2Binding.inflate(inflater, container, false)
        binding.preview.surfaceTextureListener = this
        // The old device and session are closed before the other facing's camera is opened;
        // currentCameraId, set in openCamera, decides which one comes next.
        binding.switchCamera.setOnClickListener {
            closeCamera()
            if (currentCameraId == backCameraId) {
                openCamera(frontCameraId!!)
            } else {
                openCamera(backCameraId!!)
            }
            //设置按钮的text
            binding.switchCamera.isSelected = !binding.switchCamera.isSelected
            binding.switchCamera.text =
                if (binding.switchCamera.isSelected) "后置" else "前置"
        }
        binding.startCamera.setOnClickListener {
            if (isPushing) {
                stopPush()
            } else {
                startPush()
            }
        }
        // The selected state means muted, and it is applied to the live recorder at once.
        binding.switchMic.setOnClickListener {
            binding.switchMic.isSelected = !binding.switchMic.isSelected
            audioRecordTask.setMuted(binding.switchMic.isSelected)
        }
        binding.switchLight.setOnClickListener {
            binding.switchLight.isSelected = !binding.switchLight.isSelected
            turnOnFlash(binding.switchLight.isSelected)
        }
        return binding.root

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        encodeTask = EncodeTask()
        audioRecordTask = AudioRecordTask(MediaRecorder.AudioSource.MIC)
        // Called here rather than at view creation because the camera ids must be known before the
        // surface texture becomes available.
        initCamera()

    }

    override fun onResume() {
        super.onResume()
        if (isPaused) {
            // The reopen goes onto the preview's message queue instead of running inline, and it
            // reuses whichever camera was active before the pause.
            binding.preview.post {
                currentCameraId?.let {
                    openCamera(it)
                }
            }
        }
        isPaused = false
    }


    override fun onPause() {
        super.onPause()
        // Audio and encoding stop before the camera closes; isPushing is left unchanged, so the
        // preview session started after resume calls startPush again.
        audioRecordTask.stopRecord()
        encodeTask.stop()
        closeCamera()
        isPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        encodeTask.ndiStop()
    }

    /**
     * Only the first camera id reported for each lens facing is kept, together with its sensor
     * orientation, which startSendData later passes to the encoder as its rotation.
     */
    private fun initCamera() {
        cameraManager = requireContext().getSystemService(CameraManager::class.java)
        val ids = cameraManager.cameraIdList
        for (id in ids) {
            val characteristics = cameraManager.getCameraCharacteristics(id)
            val lensFacing = characteristics[CameraCharacteristics.LENS_FACING]
            if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                if (backCameraId == null) {
                    backCameraId = id
                    backCameraCharacteristics = characteristics
                    backRotation =
                        characteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!
                }
            }
            if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                if (frontCameraId == null) {
                    frontCameraId = id
                    frontCameraCharacteristics = characteristics
                    frontRotation =
                        characteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(cameraId: String) {
        // Output sizes are read from the characteristics of the camera being opened.
        val cameraCharacteristics =
            if (cameraId == frontCameraId) frontCameraCharacteristics else backCameraCharacteristics
        if (!::cameraManager.isInitialized || cameraCharacteristics == null) return
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // With a null handler the state callback runs on this thread's looper after this method
        // returns, so the buffer size set below is already in place when onOpened starts the
        // preview.
        cameraManager.openCamera(cameraId, CameraStateCallback(), null)
        val optimalSize = getOptimalSize(
            cameraCharacteristics,
            SurfaceTexture::class.java,
            WIDTH,
            HEIGHT
        )!!
        previewSurfaceTexture.setDefaultBufferSize(optimalSize.width, optimalSize.height)
        currentCameraId = cameraId
    }

    /**
     * Returns the first size, in the map's order, whose aspect ratio exactly equals
     * maxWidth/maxHeight and which fits inside both limits. For 1280x720, 1920x1080 has the same
     * ratio but is too large, 640x480 fails the ratio check, and 1280x720 itself is returned. If
     * no size matches, the result is null.
     */
    private fun getOptimalSize(
        cameraCharacteristics: CameraCharacteristics,
        clazz: Class<*>,
        maxWidth: Int,
        maxHeight: Int
    ): Size? {
        val ratio = maxWidth.toFloat() / maxHeight
        val map =
            cameraCharacteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
        val sizes = map?.getOutputSizes(clazz)
        if (sizes != null) {
            for (size in sizes) {
                if (size.width.toFloat() / size.height == ratio) {
                    if (size.height <= maxHeight && size.width <= maxWidth) {
                        return size
                    }
                }
            }
        }

        return null
    }

    private fun closeCamera() {
        // The isInitialized checks are needed because both fields are lateinit and stay unset
        // until the first open and the first configured session.
        if (::cameraSession.isInitialized) {
            cameraSession.close()
        }
        if (::cameraDevice.isInitialized) {
            cameraDevice.close()
        }
        // Clearing the flag makes startPush and startSendData return early until onOpened sets it
        // again.
        isCameraOpen = false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        previewSurfaceTexture = surface
        // The back camera is opened first; the texture has to be stored before openCamera, because
        // openCamera sizes its buffer.
        backCameraId?.let {
            openCamera(it)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    private fun initializeCamera() = lifecycleScope.launch {


    }

    /**
     * Receives clicks from the Wi-Fi dialog that startPush builds with this fragment as its
     * listener; the confirm button opens the system Wi-Fi settings.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_cancel -> {
                dialog.dismiss()
            }

            R.id.dialog_confirm -> {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                dialog.dismiss()
            }

            else -> {}
        }
    }

    /**
     * 开启视频流
     */
    private fun startSendData() {
        // Without an opened device there is no cameraDevice from which to create a session.
        if (!isCameraOpen) {
            return
        }
        val rotation = if (currentCameraId == backCameraId) backRotation else frontRotation
        //预览surface
        val previewSurface = Surface(previewSurfaceTexture)
        //编码器surface
        val dataSurface = encodeTask.initMediaCodec(WIDTH, HEIGHT, rotation)
        //多个surface
        val surfaces = listOf(dataSurface, previewSurface)
        // Creating a session on the same device replaces the preview-only one, so the preview
        // keeps running, now sharing frames with the encoder.
        cameraDevice.createCaptureSession(
            surfaces,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    cameraSession = session
                    requestBuilder =
                        cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                    requestBuilder.addTarget(dataSurface)
                    requestBuilder.addTarget(previewSurface)
                    // A fresh builder starts without the torch, so the light button's state is
                    // applied again for each new session.
                    if (_binding?.switchLight?.isSelected == true) {
                        requestBuilder[CaptureRequest.FLASH_MODE] = CameraMetadata.FLASH_MODE_TORCH
                    }
                    val captureRequest = requestBuilder.build()
                    cameraSession.setRepeatingRequest(
                        captureRequest,
                        object : CaptureCallback() {},
                        null
                    )
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, null
        )
    }

    private fun startPreview() {
        val previewSurface = Surface(previewSurfaceTexture)
        val surfaces = listOf(previewSurface)
        // Used both after the device opens and after a push stops, so the preview continues
        // without the encoder surface.
        cameraDevice.createCaptureSession(
            surfaces,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    cameraSession = session
                    requestBuilder =
                        cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                    requestBuilder.addTarget(previewSurface)
                    if (_binding?.switchLight?.isSelected == true) {
                        requestBuilder[CaptureRequest.FLASH_MODE] = CameraMetadata.FLASH_MODE_TORCH
                    }
                    val captureRequest = requestBuilder.build()
                    cameraSession.setRepeatingRequest(
                        captureRequest,
                        object : CaptureCallback() {},
                        null
                    )
                    // Resumes a push that was active before the camera reopened, for example after
                    // onPause and onResume.
                    if (isPushing) {
                        startPush()
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            },
            null
        )
    }

    private fun turnOnFlash(turnOn: Boolean) {
        // Before the first session has been configured there is nothing to update, and the
        // button's state is picked up by the next session instead.
        if (::requestBuilder.isInitialized) {
            if (turnOn) {
                requestBuilder[CaptureRequest.FLASH_MODE] =
                    CameraMetadata.FLASH_MODE_TORCH
            } else {
                requestBuilder[CaptureRequest.FLASH_MODE] =
                    CameraMetadata.FLASH_MODE_OFF
            }
            // Rebuilds from the builder of the latest session, so targets stay the same. A new
            // session's fresh builder takes the torch again from the light button.
            val captureRequest = requestBuilder.build()
            try {
                cameraSession.setRepeatingRequest(
                    captureRequest,
                    object : CaptureCallback() {},
                    null
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }

    override fun stopPush() {
        // isPushing must be cleared before startPreview, otherwise that session's onConfigured
        // would call startPush again.
        isPushing = false
        binding.startCamera.setText(R.string.start_push)
        binding.startCamera.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.btn_start_push))

        audioRecordTask.stopRecord()
        // Rebuilding a preview-only session drops the encoder surface from the capture targets.
        startPreview()
        (activity as MainActivity).setTabLayoutVisible()
    }

    override fun isPush(): Boolean {
        return isPushing
    }

    override fun startPush() {
        // Pushing requires Wi-Fi; otherwise a dialog offers to open the Wi-Fi settings, and
        // nothing else changes.
        if (isWifi(requireContext())) {
            // Without an open camera there is no video to push, so nothing starts.
            if (!isCameraOpen) return
            startSendData()
            audioRecordTask.startRecord()
            // The mic button's muted state is applied again to the newly started recording.
            audioRecordTask.setMuted(binding.switchMic.isSelected)
            isPushing = true
            binding.startCamera.setText(R.string.stop_push)
            binding.startCamera.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.btn_stop_push))
            (activity as MainActivity).setTabLayoutGone()
        } else {
            dialog = CustomDialog.Builder().setNegativeButton(
                getString(R.string.cancel), this
            )
                .setPositiveButton(getString(R.string.setting), this)
                .setTitle(getString(R.string.wifi_not_open))
                .create(requireContext())
            dialog.show()
        }
    }

    /**
     * An inner class, so that the callbacks can store the device and start the preview on this
     * fragment's state.
     */
    inner class CameraStateCallback: StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            // Marked open only once the device has arrived, so a push waits for it.
            isCameraOpen = true
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {}
        override fun onError(camera: CameraDevice, error: Int) {
            // Only the device is closed here, and isCameraOpen is not changed.
            camera.close()
        }
    }


}
