/*
 * Captures 16-bit stereo microphone audio at 48 kHz on one background thread and forwards each
 * read buffer to AudioSender, sending empty arrays while muted. The single lazy instance owns one
 * AudioRecord. startRecord and setMuted queue the run loop, while pause and resume only toggle
 * whether reads are forwarded. stopRecord stops and releases the recorder, which ends the loop,
 * and run rebuilds the recorder if it is uninitialised.
 */
package unnamed

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import java.util.concurrent.Executors

class AudioRecorder private constructor() : Runnable {
    private val sampleRate = 48000
    private val channelConfig = AudioFormat.CHANNEL_IN_STEREO
    private val bytesPerSample = 2
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private val executor = Executors.newSingleThreadExecutor()
    private val chunkSize = 1024
    /**
     * 1024 * 2 * 2 = 4096 bytes per read, holding 1024 stereo frames of two-byte samples.
     */
    private val bufferSize = (chunkSize * bytesPerSample).times(2) // 双声道
    private val audioSource = MediaRecorder.AudioSource.MIC
    private lateinit var mAudioRecord: AudioRecord
    private var minBufferSize = 0
    @Volatile
    private var isRecording = false
    @Volatile
    private var isMuted = false
    private lateinit var sampleBuffer: ByteArray

    init {
        initRecorder()
    }

    private fun initRecorder() {
        // A negative error code or zero from this call is only caught when run starts, which then
        // throws on the executor thread.
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        mAudioRecord =
            AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize)
    }

    fun pause() {
        isRecording = false
    }

    fun resume() {
        // Only a running read loop is resumed; with none (stopRecord ended it) startRecord starts one.
        if (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) isRecording = true
    }

    /**
     * Setting the flag before queueing means a repeated unmute will not queue a second loop; nor
     * does an unmute while a paused loop still reads.
     */
    fun setMuted(mute: Boolean) {
        isMuted = mute
        //取消静音且未在录制时重新开始录制
        if (!mute && !isRecording && mAudioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            isRecording = true
            executor.execute(this)
        }
    }

    fun startRecord() {
        if (!isRecording && mAudioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            isRecording = true
            executor.execute(this)
        }
    }


    fun stopRecord() {
        isRecording = false
        if (this::mAudioRecord.isInitialized) {
            // After release the state becomes uninitialized, so the next run builds a fresh
            // recorder through initRecorder.
            if (mAudioRecord.state == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop()
                mAudioRecord.release()
            }
        }
    }

    override fun run() {
        if (AudioRecord.ERROR_BAD_VALUE == minBufferSize ||
            AudioRecord.ERROR == minBufferSize ||
            minBufferSize == 0
        ) {
            throw RuntimeException("unable get buffersize")
        }
        if (mAudioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
            initRecorder()
        }
        // A failed start is swallowed; the recording-state checks below then keep the loop from
        // running and leave isRecording as it was.
        try {
            mAudioRecord.startRecording()
        } catch (e: Exception) {
        }

        sampleBuffer = ByteArray(bufferSize)
        if (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            isRecording = true
        }
        // The loop lasts until stopRecord stops the recorder; pause only clears isRecording, so
        // reads continue but nothing is sent.
        while (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.read(sampleBuffer, 0, bufferSize)
            if (isRecording && !isMuted) {
                AudioSender.getInstance()
                    .send(sampleBuffer, sampleRate, chunkSize, bytesPerSample)
            } else if (isRecording && isMuted) { //静音时发送空音频数据
                AudioSender.getInstance()
                    .send(ByteArray(0), sampleRate, chunkSize, bytesPerSample)
            }
        }
        isRecording = false
    }

    companion object {

        /**
         * lazy builds the instance once on first access, and its init creates the AudioRecord
         * then.
         */
        val instance by lazy{ AudioRecorder() }
    }
}
