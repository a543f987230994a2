package unnamed

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.remotecamera.event.InitVideoSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * The H.264 encoder of the push. createSurface makes the encoder's input Surface, which the camera
 * (or the screen's virtual display) draws into; start() opens the media graph on the push URL and
 * starts encoding, each encoded frame going to the graph through AudioSender.
 */
class SurfaceFactory private constructor() {
    private var encoder: MediaCodec? = null
    private var inputSurface: Surface? = null
    private var encoderThread: HandlerThread? = null
    private var encoding = false
    private var paused = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var videoBitrate = 0
    private var videoFrameRate = 0

    /**
     * Configures a new encoder of width x height (the frames as the camera sensor or the virtual
     * display delivers them; orientation is the sensor's rotation, which the frames keep) at the
     * frame rate and bitrate in StreamManager, and returns its input Surface. Any previous encoder
     * is released first. isShow false means no frames are to be encoded, so no encoder is made.
     */
    fun createSurface(width: Int, height: Int, orientation: Int, isShow: Boolean): Surface? {
        release()
        if (!isShow) return null
        videoWidth = width
        videoHeight = height
        videoBitrate = StreamManager.bitrate
        videoFrameRate = StreamManager.frameRate
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_S)
        LogUtil.d("createSurface: ${width}x$height fps=$videoFrameRate bitrate=$videoBitrate orientation=$orientation")

        val thread = HandlerThread("SurfaceFactory")
        thread.start()
        encoderThread = thread
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        codec.setCallback(EncoderCallback(), Handler(thread.looper))
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        inputSurface = codec.createInputSurface()
        encoder = codec
        return inputSurface
    }

    /**
     * Opens the media graph on StreamManager's push URL if none is open (then posts
     * InitVideoSuccessEvent, upon which the push screen watches the push) and starts the encoder
     * made by createSurface, if there is one that is not running. Frames are sent from then on.
     */
    fun start() {
        if (StreamManager.pushUrl.isEmpty()) return
        paused = false
        val (_, opened) = AudioSender.getInstance().open(StreamManager.pushUrl)
        if (opened) {
            EventBus.getDefault().post(InitVideoSuccessEvent())
        }
        val codec = encoder ?: return
        if (!encoding) {
            codec.start()
            encoding = true
        }
    }

    /** Stops sending frames to the graph; the encoder keeps its Surface, so the camera may go on. */
    fun pause() {
        paused = true
    }

    /** Stops the encoder and frees it, its input Surface and its thread. */
    fun release() {
        encoder?.let { codec ->
            try {
                if (encoding) codec.stop()
            } catch (e: IllegalStateException) {
                LogUtil.e("release: ${e.message}")
            }
            codec.release()
        }
        encoder = null
        encoding = false
        inputSurface?.release()
        inputSurface = null
        encoderThread?.quitSafely()
        encoderThread = null
    }

    private inner class EncoderCallback : MediaCodec.Callback() {
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            // The input is the Surface, so no input buffers are filled here.
        }

        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            // csd-0 and csd-1 are the SPS and PPS, the extra data the graph needs to mux H.264.
            val extra = ArrayList<Byte>()
            for (key in arrayOf("csd-0", "csd-1")) {
                val buffer = format.getByteBuffer(key) ?: continue
                val bytes = ByteArray(buffer.remaining())
                buffer.duplicate().get(bytes)
                extra.addAll(bytes.toList())
            }
            AudioSender.getInstance().setVideoParams(
                videoWidth, videoHeight, videoBitrate, videoFrameRate * I_FRAME_INTERVAL_S, extra.toByteArray()
            )
        }

        override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
            try {
                val buffer = codec.getOutputBuffer(index)
                if (buffer != null && info.size > 0 && !paused) {
                    val data = ByteArray(info.size)
                    buffer.position(info.offset)
                    buffer.get(data, 0, info.size)
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        AudioSender.getInstance().setVideoParams(
                            videoWidth, videoHeight, videoBitrate, videoFrameRate * I_FRAME_INTERVAL_S, data
                        )
                    } else {
                        AudioSender.getInstance().sendVideo(
                            data, AudioSender.getInstance().presentationTimeUs(),
                            info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
                        )
                    }
                }
                codec.releaseOutputBuffer(index, false)
            } catch (e: IllegalStateException) {
                // The encoder was stopped while this buffer was on its way.
                LogUtil.e("onOutputBufferAvailable: ${e.message}")
            }
        }

        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            LogUtil.e("encoder error: ${e.message}")
        }
    }

    companion object {
        private const val I_FRAME_INTERVAL_S = 1

        private val factory by lazy { SurfaceFactory() }

        @JvmStatic
        fun getInstance(): SurfaceFactory = factory
    }
}
