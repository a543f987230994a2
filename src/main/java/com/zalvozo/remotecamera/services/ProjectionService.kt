package com.zalvozo.remotecamera.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.weight.FloatRecordView
import unnamed.AudioRecorder
import unnamed.StreamManager
import unnamed.SurfaceFactory

/**
 * Pushes the phone's screen: a virtual display mirrors the screen into the encoder's Surface
 * (SurfaceFactory) and the mic goes on through AudioRecorder, both into the running push. Runs in
 * the foreground while sharing and shows the floating stop button (FloatRecordView) over other
 * apps when the user allows overlays.
 */
class ProjectionService : Service() {
    private val binder = ProjectionBinder()
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var surfaceFactory: SurfaceFactory? = null
    private var audioRecorder: AudioRecorder? = null
    private var floatView: FloatRecordView? = null
    private var mode = 0

    inner class ProjectionBinder : Binder() {
        fun getService(): ProjectionService = this@ProjectionService
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Starts sharing the screen with the capture permission (resultCode, data) the user gave, if a
     * push is running. mode 1 sends the screen in landscape, otherwise in portrait.
     */
    fun startProjection(
        surfaceFactory: SurfaceFactory, audioRecorder: AudioRecorder, isPushing: Boolean,
        resultCode: Int, data: Intent?, projectionManager: MediaProjectionManager, mode: Int
    ) {
        if (!isPushing || data == null || mediaProjection != null) return
        this.surfaceFactory = surfaceFactory
        this.audioRecorder = audioRecorder
        this.mode = mode
        startInForeground()
        val projection = projectionManager.getMediaProjection(resultCode, data) ?: return
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopRecord()
            }
        }, Handler(Looper.getMainLooper()))
        mediaProjection = projection
        val (width, height) = frameSize(mode)
        val surface = surfaceFactory.createSurface(width, height, 0, true)
        virtualDisplay = projection.createVirtualDisplay(
            "projection", width, height, resources.displayMetrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null
        )
        surfaceFactory.start()
        audioRecorder.startRecord()
        showFloatView()
    }

    /** Turns the shared screen to the orientation of mode (1 landscape, otherwise portrait). */
    fun updateMode(
        surfaceFactory: SurfaceFactory, audioRecorder: AudioRecorder,
        projectionManager: MediaProjectionManager, mode: Int
    ) {
        this.mode = mode
        this.surfaceFactory = surfaceFactory
        this.audioRecorder = audioRecorder
        val display = virtualDisplay ?: return
        val (width, height) = frameSize(mode)
        val surface = surfaceFactory.createSurface(width, height, 0, true)
        display.resize(width, height, resources.displayMetrics.densityDpi)
        display.surface = surface
        surfaceFactory.start()
    }

    /** Starts sharing for the projection fragment, with the mic muted or not. */
    fun createProject(muted: Boolean, resultCode: Int, data: Intent, projectionManager: MediaProjectionManager) {
        startProjection(SurfaceFactory.getInstance(), AudioRecorder.instance, true, resultCode, data, projectionManager, mode)
        setMuted(muted)
    }

    fun setMuted(muted: Boolean) {
        (audioRecorder ?: AudioRecorder.instance).setMuted(muted)
    }

    /** Stops sharing the screen and the mic; the push itself goes on. */
    fun stopRecord() {
        val projection = mediaProjection
        mediaProjection = null
        virtualDisplay?.release()
        virtualDisplay = null
        projection?.stop()
        surfaceFactory?.release()
        audioRecorder?.stopRecord()
        hideFloatView()
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onDestroy() {
        stopRecord()
        super.onDestroy()
    }

    /** The encoder's frame size: StreamManager's resolution, landscape in mode 1. */
    private fun frameSize(mode: Int): Pair<Int, Int> {
        val long = maxOf(StreamManager.width, StreamManager.height)
        val short = minOf(StreamManager.width, StreamManager.height)
        return if (mode == 1) long to short else short to long
    }

    private fun startInForeground() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.screen_sharing), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_record_circle)
            .setContentTitle(getString(R.string.screen_sharing))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /** The floating stop button; it posts FloatRecordView.StopRecordEvent when tapped. */
    private fun showFloatView() {
        if (floatView != null || !Settings.canDrawOverlays(this)) return
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.y = resources.displayMetrics.heightPixels / 4
        val view = FloatRecordView(this)
        // Clickable, so the view keeps getting the moves of a drag.
        view.isClickable = true
        view.setMoveListener { dx, dy ->
            params.x += dx.toInt()
            params.y += dy.toInt()
            windowManager.updateViewLayout(view, params)
        }
        windowManager.addView(view, params)
        floatView = view
    }

    private fun hideFloatView() {
        val view = floatView ?: return
        floatView = null
        (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(view)
    }

    companion object {
        private const val CHANNEL_ID = "projection"
        private const val NOTIFICATION_ID = 11
    }
}
