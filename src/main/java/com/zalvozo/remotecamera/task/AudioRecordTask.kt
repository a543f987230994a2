/*
 * Captures mono 16-bit PCM at 48 kHz from an AudioRecord and pushes it to NdiSDK.micPush in fixed
 * chunks on one background thread. Either constructor builds the recorder at once, and startRecord
 * submits run to the single-thread executor. The volatile isRecording flag is toggled by
 * startRecord, setMuted, pauseRecord and resumeRecord, and it decides on each loop pass whether a
 * chunk is read and pushed. stopRecord stops and releases the recorder, which takes it out of the
 * recording state and ends the loop.
 */
package com.zalvozo.remotecamera.task

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.zalvozo.remotecamera.NdiSDK
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AudioRecordTask: Runnable {

    /**
     * Written by caller threads and read by the executor thread, so it is volatile. False only
     * skips reads; it does not end run.
     */
    @Volatile
    private var isRecording = false

    private lateinit var mAudioRecord: AudioRecord

    private var mBufferSizeInBytes = 0

    private lateinit var sampleBuffer: ByteArray
    private var saveFile: File? = null

    /**
     * Property initializers run before this body, so this assignment replaces the MIC default
     * before initRecorder opens the source.
     */
    constructor(audioSource: Int) {
        this.audioSource = audioSource
        Log.e("wsw", "AudioRecordTask initAudioSource")
        initRecorder()
    }

    constructor() {
        initRecorder()
    }

    private var audioSource = MediaRecorder.AudioSource.MIC

    private val sampleRate = 48000

    private val channelConfig = AudioFormat.CHANNEL_IN_MONO

    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT

    private var executor : ExecutorService = Executors.newSingleThreadExecutor()

    private val SAMPLE_NB = 1024

    /**
     * 1024 samples × 2 bytes per 16-bit sample × 1 channel gives 2048 bytes per read.
     */
    private val SAMPLE_SIZE = SAMPLE_NB * 2 * 1

    private fun initRecorder() {
        // get the necessary buffer size in bytes
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfig,  audioFormat)

        mAudioRecord = AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, mBufferSizeInBytes)
    }

    fun setSaveFile(file: File) {
        this.saveFile = file
    }

    override fun run() {
        // getMinBufferSize reports failure as ERROR_BAD_VALUE (-2) or ERROR (-1).
        if (-2 == mBufferSizeInBytes || -1 == mBufferSizeInBytes || mBufferSizeInBytes == 0) {
            throw RuntimeException("unable get buffersize")
        }
        // Rebuilds a recorder left uninitialized, because startRecording throws on one.
        if (mAudioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
            initRecorder()
        }

        mAudioRecord.startRecording()
        sampleBuffer = ByteArray(SAMPLE_SIZE)

        while (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            if (isRecording) {
                mAudioRecord.read(sampleBuffer, 0, SAMPLE_SIZE)
                NdiSDK.micPush(sampleBuffer, SAMPLE_NB, 1)
            }
        }
    }

    fun startRecord() {
        // A task that is already running is not submitted again.
        if (isRecording) {
            isRecording = true
            return
        }
        executor.execute(this)
        isRecording = true
    }

    fun setMuted(isMute: Boolean) {
        isRecording = !isMute
    }

    fun stopRecord() {
        isRecording = false
        if (::mAudioRecord.isInitialized) {
            if (mAudioRecord.state == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop()
                mAudioRecord.release()
            }
        }
    }

    fun pauseRecord() {
        isRecording = false
    }

    fun resumeRecord() {
        isRecording = true
    }
}
