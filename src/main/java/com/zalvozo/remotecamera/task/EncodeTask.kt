/*
 * Encodes frames drawn onto a surface into H.264 (AVC) with MediaCodec in asynchronous mode and
 * pushes each encoded frame through NdiSDK. initMediaCodec must run first: it builds and starts
 * the codec, starts NdiSDK and returns the input surface the caller renders into. Encoded output
 * arrives in the codec callback and is handed to a single-thread executor. There it is copied, the
 * latest codec config is kept as a header, and every other frame is sent with that header via
 * sendData. stop tears down the codec and executor, while ndiStop ends NdiSDK separately.
 */
package com.zalvozo.remotecamera.task

import android.media.MediaCodec
import android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG
import android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME
import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
import android.media.MediaFormat
import android.media.MediaFormat.KEY_BIT_RATE
import android.media.MediaFormat.KEY_COLOR_FORMAT
import android.media.MediaFormat.KEY_FRAME_RATE
import android.media.MediaFormat.KEY_I_FRAME_INTERVAL
import android.util.Log
import android.view.Surface
import com.zalvozo.remotecamera.NdiSDK
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class EncodeTask {

    private lateinit var executorService: ExecutorService
    private val WIDTH = 720
    private val HEIGHT = 1280
    /**
     * 2097152 = 2 * 1024 * 1024 bits per second, used as the encoder bit rate and also reported to
     * NdiSDK.
     */
    private val bitRate = 2097152
    private val frameRate = 20
    /**
     * Key-frame interval in seconds; at 20 fps this gives 20 * 1 = 20 frames, the value sendData
     * passes on.
     */
    private val iFrameInterval = 1
    private lateinit var mEncoder: MediaCodec
    /**
     * True between a completed initMediaCodec and stop, so that stop releases the codec only once.
     */
    private var isEncode = false
    private var rotate = 0

    fun initMediaCodec(width: Int, height: Int, degree: Int) : Surface {
        executorService = Executors.newSingleThreadExecutor()
        rotate = degree
        var head = byteArrayOf()
        val mFormat: MediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        mFormat.setInteger(KEY_COLOR_FORMAT, COLOR_FormatSurface)
        mFormat.setInteger(KEY_FRAME_RATE, frameRate)
        mFormat.setInteger(KEY_BIT_RATE, bitRate)
        mFormat.setInteger(KEY_I_FRAME_INTERVAL, iFrameInterval)

        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        // The callback must be set before configure for the codec to run asynchronously; input
        // comes from the surface, so input buffers need no handling.
        mEncoder.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            }

            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                // The single-thread executor handles output buffers in the order the codec
                // delivers them, and keeps every read and write of head on one thread.
                executorService.execute {
                    try {
                        val outputBuffer = codec.getOutputBuffer(index)
                        if (outputBuffer != null) {
                            val data = ByteArray(info.size)
                            outputBuffer.get(data)
                            // Matches the whole flags value, so a buffer that carries another flag
                            // alongside one of these falls to the else branch and is sent as a
                            // non-key frame.
                            when (info.flags) {
                                BUFFER_FLAG_KEY_FRAME -> {
                                    sendData(data, head,true)
                                }
                                BUFFER_FLAG_CODEC_CONFIG -> {
                                    // Codec config data is kept and sent along with every later frame
                                    head = data
                                }
                                else -> {
                                    sendData(data, head,false)
                                }
                            }
                            // Hands the buffer back to the codec after its bytes are copied; the
                            // codec does not reuse a buffer until it is released.
                            codec.releaseOutputBuffer(index, false)
                        } else {
                            Log.d("wsw", "outbuffer is null")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                e.printStackTrace()
                Log.e("wsw", "codec onError = " + e)
            }

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {

            }
        })
        // configure has to come before createInputSurface, and createInputSurface before start.
        mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val surface = mEncoder.createInputSurface()
        mEncoder.start()
        NdiSDK.start()
        isEncode = true
        return surface
    }

    private fun computePresentationTime(frameIndex: Long): Long {
        return (132 + frameIndex * 1000000 / frameRate)
    }

    fun stop() {
        // Does nothing before initMediaCodec has run, or on a second call.
        if (this::mEncoder.isInitialized && isEncode) {
            mEncoder.stop()
            mEncoder.release()
            executorService.shutdown()
            isEncode = false
        }
    }

    fun ndiStop() {
        NdiSDK.stop()
    }

    private fun sendData(data: ByteArray, head: ByteArray, keyFrame: Boolean) {
        // Reports the fixed 720x1280 size rather than the size given to initMediaCodec, together
        // with the rotation stored there.
        NdiSDK.projectionPush(data, data.size, head, head.size, WIDTH, HEIGHT, bitRate, frameRate * iFrameInterval, rotate, keyFrame)
    }
}
