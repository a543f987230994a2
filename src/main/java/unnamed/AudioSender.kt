package unnamed

import com.rensazo.castsdk.MediaManage

/**
 * Holds the cast SDK's media graph of the running push (its handle is 0 while no push runs) and
 * sends the microphone's PCM frames into it. SurfaceFactory opens the graph on the push URL when
 * the encoder starts; stop() closes it.
 */
class AudioSender private constructor() {
    private val lock = Any()
    private var pushHandle = 0L
    private var audioConfigured = false
    private var startNanos = 0L

    fun getPushHandle(): Long = synchronized(lock) { pushHandle }

    /**
     * Opens a graph whose output is pushUrl, unless one is already open. Returns its handle and
     * whether it was opened by this call.
     */
    fun open(pushUrl: String): Pair<Long, Boolean> {
        synchronized(lock) {
            if (pushHandle != 0L) return pushHandle to false
            pushHandle = MediaManage.nativeCreateMediaGraph(0)
            MediaManage.nativeSendOutMuxParamSetAction(pushHandle, pushUrl, OUT_FORMAT, PUSH_PROTOCOL_SRT, PUSH_TIMEOUT_MS)
            audioConfigured = false
            startNanos = System.nanoTime()
            return pushHandle to true
        }
    }

    /** Microseconds since the graph was opened, the time base of every packet sent to it. */
    fun presentationTimeUs(): Long = (System.nanoTime() - startNanos) / 1000

    /**
     * Sends one buffer of interleaved 16-bit PCM (samples frames per channel). An empty buffer (the
     * mic is muted) is sent as an empty frame so the receiver's audio clock keeps running.
     */
    fun send(data: ByteArray, sampleRate: Int, samples: Int, bytesPerSample: Int): Unit = synchronized(lock) {
        if (pushHandle == 0L) return
        if (!audioConfigured) {
            MediaManage.nativeSendAudioEncodecParamSetAction(
                pushHandle, AUDIO_CODEC_PCM_S16LE, sampleRate * CHANNELS * bytesPerSample * 8,
                sampleRate, SAMPLE_FORMAT_S16, CHANNEL_LAYOUT_STEREO, CHANNELS, samples,
                samples * CHANNELS * bytesPerSample
            )
            audioConfigured = true
        }
        MediaManage.nativeSendAudioFrameAction(
            pushHandle, data, data.size, presentationTimeUs(), data.size / (CHANNELS * bytesPerSample),
            CHANNEL_LAYOUT_STEREO, CHANNELS, SAMPLE_FORMAT_S16, samples, samples * CHANNELS * bytesPerSample
        )
    }

    /** Sends one encoded H.264 access unit; the codec config travels ahead of key frames. */
    fun sendVideo(data: ByteArray, ptsUs: Long, keyFrame: Boolean): Unit = synchronized(lock) {
        if (pushHandle == 0L) return
        MediaManage.nativeSendVideoPacketAction(
            pushHandle, data, data.size, ptsUs, 0, if (keyFrame) 1 else 0, keyFrame, data.size.toString()
        )
    }

    /** Describes the encoded video to the graph; extraData holds the SPS and PPS. */
    fun setVideoParams(width: Int, height: Int, bitrate: Int, gopSize: Int, extraData: ByteArray): Unit =
        synchronized(lock) {
            if (pushHandle == 0L) return
            MediaManage.nativeSendVideoMuxParamSetAction(
                pushHandle, width, height, VIDEO_CODEC_H264, bitrate, 1, 1_000_000, 0, gopSize,
                extraData, extraData.size
            )
        }

    /** Closes the graph: the push ends and nothing more is sent. */
    fun stop(): Unit = synchronized(lock) {
        if (pushHandle != 0L) {
            MediaManage.nativeDestroyMediaGraph(pushHandle)
            pushHandle = 0L
        }
    }

    companion object {
        /** The codec and sample ids the graph takes (FFmpeg's numbering). */
        private const val VIDEO_CODEC_H264 = 27
        private const val AUDIO_CODEC_PCM_S16LE = 0x10000
        private const val SAMPLE_FORMAT_S16 = 1
        private const val CHANNEL_LAYOUT_STEREO = 3L
        private const val CHANNELS = 2
        private const val OUT_FORMAT = "mpegts"
        private const val PUSH_PROTOCOL_SRT = 1
        private const val PUSH_TIMEOUT_MS = 3000

        private val sender by lazy { AudioSender() }

        @JvmStatic
        fun getInstance(): AudioSender = sender
    }
}
